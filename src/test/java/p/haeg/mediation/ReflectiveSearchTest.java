package p.haeg.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.util.Pair;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ReflectiveSearchTest {
    private static final AdObjectType KEY = AdObjectType.APPLOVIN_INTERSTITIAL_OBJECT;

    private static WebView webView() {
        return new WebView(RuntimeEnvironment.getApplication());
    }

    /**
     * The search walks an ad's fields past the SDK's own objects, caches the route it found, follows
     * the route for the next ad, and searches again when the route no longer leads there.
     */
    @Test
    public void objectGraphSearchSkipsTheSdkAndCachesTheRoute() {
        ObjectGraphFinder.cache.clear();
        WebView own = webView(), served = webView();
        Pair<Object, Object> ad = Pair.create(new ReflectionResult<>(own, "", null, 0), Pair.create(null, served));
        assertSame(served, ObjectGraphFinder.findIn(KEY, WebView.class, ad, null));

        WebView next = webView();
        assertSame(next, ObjectGraphFinder.findInGraph(KEY, WebView.class, Pair.create(null, Pair.create(null, next)), 3));

        WebView moved = webView();
        Pair<Object, Object> other = Pair.create(Pair.create(moved, null), null);
        assertNull(ObjectGraphFinder.findInGraph(KEY, WebView.class, other, 3));
        assertSame(moved, ObjectGraphFinder.findIn(KEY, WebView.class, other, 3));
        assertNull(ObjectGraphFinder.findIn(AdObjectType.UNCACHEABLE, WebView.class, Pair.create(Pair.create(Pair.create(null, webView()), null), null), 1));
    }

    /** A WebView an ad keeps in a map under a name is found. */
    @Test
    public void objectGraphSearchFindsAViewKeptUnderAName() {
        WebView served = webView();
        assertSame(served, ObjectGraphFinder.findIn(AdObjectType.UNCACHEABLE, WebView.class, Pair.create(Collections.singletonMap("ad", served), null), null));
    }

    /** A URL is found in the strings an ad holds, not in the SDK's own objects. */
    @Test
    public void stringSearchFindsTheUrlOutsideTheSdk() {
        Pair<Object, Object> ad = Pair.create(new ReflectionResult<>("https://ads.example/own", "", null, 0),
                Pair.create("x", "<a href=\"https://ads.example/landing\">"));
        assertEquals("<a href=\"https://ads.example/landing\">", ExtractionHelper.findFirstOrNull(ad, "ads.example", null).value);
        assertNull(ExtractionHelper.findFirstOrNull(Pair.create(new ReflectionResult<>("https://ads.example/own", "", null, 0), null), "ads.example", null));
    }
}
