package io.voodoo.adn.sdk;

import static io.voodoo.adn.AdnTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import io.voodoo.adn.AdnTestSupport;
import io.voodoo.adn.AdnTestSupport.RecordingListener;
import io.voodoo.adn.sdk.internal.core.fullscreen.webstream.WebStreamActivity;
import io.voodoo.adn.sdk.open.AdnAdRequest;
import io.voodoo.adn.sdk.open.AdnFullscreenAd;
import io.voodoo.adn.sdk.open.AdnMediationType;
import io.voodoo.adn.sdk.open.AdnSdk;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import standin.adn.AdnServer;

/** Web stream ads (ad type "CUSTOM"): the page in the MRAID controller, through the public API. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebStreamAdTest.ScriptRecordingWebView.class)
public class WebStreamAdTest {

    /** Writes down the script the SDK sends to the page. */
    @Implements(WebView.class)
    public static class ScriptRecordingWebView extends AdnTestSupport.LoadingWebView {
        /**
         * Static so the shadow and the tests share one list; setUp clears it, or scripts would
         * carry over between tests.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Delegates first so pages still load as in LoadingWebView. Only javascript: URLs are
            // kept, since those are the SDK's calls into the page.
            super.loadUrl(url);
            if (url.startsWith("javascript:")) scripts.add(url);
        }
    }

    private Activity host;

    @Before
    public void setUp() {
        ScriptRecordingWebView.scripts.clear();
        AdnSdk.initialize(RuntimeEnvironment.getApplication(), AdnMediationType.MAX_ADS, status -> { });
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The page navigates to [url], as a click or a script of the creative would. */
    static void navigate(WebView web, String url) {
        // Calls the client's shouldOverrideUrlLoading directly with a main-frame GET that has a
        // user gesture and is not a redirect. The SDK sees the URL as the page's own navigation;
        // the returned boolean is ignored.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
    }

    /** The ad's web view, which loads in the host's content view at 1×1 until the page is ready. */
    static WebView preloadedWebView(Activity host) {
        ViewGroup root = host.findViewById(android.R.id.content);
        // Polls until the host's first content child is a WebView; the test keeps using this same
        // view after show, for navigations and touches.
        assertTrue(waitFor(() -> root.getChildCount() > 0 && root.getChildAt(0) instanceof WebView, 20_000));
        return (WebView) root.getChildAt(0);
    }

    @Test
    public void webStreamPageSignalsItsLoadGetsTheMraidStateAndIsClickedAndClosed() throws Exception {
        try (AdnServer server = new AdnServer()) {
            // This adm is itself JSON, stored as a string in the bid. Its impression and click
            // trackers both sit under /pixel/, which the final count relies on.
            JSONObject adm = new JSONObject()
                    .put("imptrackers", new JSONArray().put(server.url("/pixel/stream-impression")))
                    .put("content", "<html><body><script src=\"mraid.js\"></script>stream</body></html>")
                    .put("clickthrough", server.url("/landing/stream"))
                    .put("clicktrackers", new JSONArray().put(server.url("/pixel/stream-click")));
            String payload = new JSONObject().put("adm", adm.toString()).put("ad_type", "CUSTOM").toString();
            RecordingListener listener = new RecordingListener();
            AdnFullscreenAd ad = AdnSdk.getRewardedAdInstance(host, listener);

            ad.load(AdnAdRequest.bidRequest("placement-stream", payload));
            WebView web = preloadedWebView(host);
            waitFor(() -> false, 300);
            assertTrue(listener.events.isEmpty());
            navigate(web, "adn://load-success");
            assertTrue(listener.events.toString(), waitFor(() -> listener.has("loaded"), 30_000));

            // The scripts are joined to check the setup. Placement is interstitial, and no
            // optional feature is supported. The screen size is sent, default state comes before
            // ready, and the last call leaves the page not viewable before show.
            String scripts = String.join("\n", ScriptRecordingWebView.scripts);
            assertTrue(scripts, scripts.contains("mraid._setPlacementType(\"interstitial\")"));
            assertTrue(scripts.contains("mraid._setSupports({sms:false,tel:false,calendar:false,storePicture:false,inlineVideo:false})"));
            assertTrue(scripts.contains("mraid._setScreenSize("));
            assertTrue(scripts.indexOf("mraid._setState(\"default\")") < scripts.indexOf("mraid._fireReady()"));
            assertTrue(scripts.endsWith("mraid._setViewable(false)"));

            ad.show();
            waitFor(() -> listener.has("shown"), 20_000);
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals(WebStreamActivity.class.getName(), intent.getComponent().getClassName());
            ActivityController<WebStreamActivity> shown = Robolectric.buildActivity(WebStreamActivity.class, intent).setup();
            assertTrue(waitFor(() -> listener.has("impression"), 20_000));
            // The newest script after the impression marks the page viewable.
            assertTrue(ScriptRecordingWebView.scripts.get(ScriptRecordingWebView.scripts.size() - 1).endsWith("mraid._setViewable(true)"));

            navigate(web, "mraid://open?url=" + Uri.encode(server.url("/landing/stream")));
            assertTrue(waitFor(() -> listener.has("clicked"), 20_000));
            // Interstitials may not resize; the SDK answers with the fireError checked below, and
            // the 100 ms wait lets it do so before close.
            navigate(web, "mraid://resize?width=10&height=10&offsetX=0&offsetY=0");
            waitFor(() -> false, 100);
            navigate(web, "mraid://close");
            assertTrue(waitFor(() -> listener.has("closed"), 20_000));

            // For a web stream, rewarded arrives between clicked and closed.
            assertEquals(List.of("loaded", "shown", "impression", "clicked", "rewarded", "closed"), listener.events);
            assertTrue(String.join("\n", ScriptRecordingWebView.scripts)
                    .contains("mraid._fireError(\"Not allowed to resize from an interstitial ad\",\"resize\")"));
            assertTrue(String.join("\n", ScriptRecordingWebView.scripts).contains("mraid._setState(\"hidden\")"));
            assertTrue(shown.get().isFinishing());
            // Two pixel hits: one from the impression tracker and one from the click tracker.
            assertTrue(waitFor(() -> server.requests().stream().map(r -> r.path)
                    .filter(p -> p.startsWith("/pixel/")).count() == 2, 20_000));
            assertEquals(server.url("/landing/stream"), shadowOf(host.getApplication()).getNextStartedActivity().getDataString());
        }
    }

    /** The controller reads the clock its 200 ms wait runs on, as on a device. */
    @Test
    @Config(instrumentedPackages = "io.voodoo.adn.sdk.internal.core.ad.mraid.render")
    public void withOnlyClickRedirectionATapOnThePageLetsItsOpenThrough() throws Exception {
        // With redirection_strategy "1", an mraid open is let through after a tap on the page; the
        // touch events below supply that tap.
        String adm = new JSONObject().put("content", "<html><body>stream</body></html>")
                .put("clickthrough", "https://advertiser.example/").toString();
        String payload = new JSONObject().put("adm", adm).put("ad_type", "CUSTOM")
                .put("features", new JSONObject().put("redirection_strategy", "1")).toString();
        RecordingListener listener = new RecordingListener();
        AdnFullscreenAd ad = AdnSdk.getInterstitialAdInstance(host, listener);
        ad.load(AdnAdRequest.bidRequest("placement-stream", payload));
        WebView web = preloadedWebView(host);
        navigate(web, "adn://load-success");
        assertTrue(waitFor(() -> listener.has("loaded"), 30_000));
        ad.show();
        waitFor(() -> listener.has("shown"), 20_000);
        Robolectric.buildActivity(WebStreamActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Waits for the view to be attached and shown in WebStreamActivity, so the touches reach a
        // visible view.
        assertTrue(waitFor(web::isShown, 20_000));

        // A down at 0 ms and an up at 10 ms, both at (10, 10), make a single tap just before the
        // open it allows.
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        navigate(web, "mraid://open?url=" + Uri.encode("https://advertiser.example/"));

        assertTrue(waitFor(() -> listener.has("clicked"), 20_000));
    }

    @Test
    public void aPageThatSignalsItsLoadFailedFailsTheAd() throws Exception {
        String adm = new JSONObject().put("content", "<html><body>stream</body></html>")
                .put("clickthrough", "https://advertiser.example/").toString();
        RecordingListener listener = new RecordingListener();
        AdnFullscreenAd ad = AdnSdk.getInterstitialAdInstance(host, listener);

        ad.load(AdnAdRequest.bidRequest("placement-stream", new JSONObject().put("adm", adm).put("ad_type", "CUSTOM").toString()));
        // The page reports load-error instead of load-success, so the load fails with
        // INTERNAL_ERROR and nothing else is recorded.
        navigate(preloadedWebView(host), "adn://load-error");
        assertTrue(waitFor(() -> !listener.events.isEmpty(), 30_000));

        assertEquals(List.of("loadFailed:INTERNAL_ERROR"), listener.events);
        // A failed load leaves nothing that can be shown.
        assertFalse(ad.canShow());
    }
}
