/*
 * Checks that AdColony interstitial and banner callbacks, routed through the listener wrappers
 * MibeFen returns, still reach the app's own listener while the engine reports its verdict to the
 * shared AdEvents. Each test starts the engine with CONFIG and an empty block list, builds the
 * wrapper, and feeds it AdColony callbacks by hand in the order the network would send them. It
 * waits on AdEvents until the verdict is heard before sending later callbacks. The final
 * comparison uses sets because verdicts are recorded on engine threads while app callbacks are
 * recorded on the test thread.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.mediators.adcolony.banner.AdColonyBannerWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdColonyNetworkTest {
    /**
     * Engine configuration with an adcolony entry for the interstitial and banner formats; the
     * tests pair it with the empty block list "{}", so the only verdict they expect is a
     * verification.
     */
    static final String CONFIG = "{\"adSdks\":{\"adcolony\":{\"interstitial\":{\"wv\":{\"md\":10}},\"banner\":{\"wv\":{\"md\":4}}}}}";

    /**
     * Holds both the app listener's calls and, because it is passed as the AHListener argument to
     * the wrapper calls, the engine's verdicts.
     */
    final AdEvents events = new AdEvents();

    @Test
    public void interstitialIsVerifiedInItsActivity() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, "{}");
        AdColonyInterstitialListener app = new AdColonyInterstitialListener() {
            @Override public void onRequestFilled(AdColonyInterstitial ad) { events.add("app filled"); }
            @Override public void onOpened(AdColonyInterstitial ad) { events.add("app opened"); }
            @Override public void onClicked(AdColonyInterstitial ad) { events.add("app clicked"); }
            @Override public void onClosed(AdColonyInterstitial ad) { events.add("app closed"); }
        };
        AdColonyInterstitialListener wrapper = MibeFen.addInterstitial(AdSdk.ADCOLONY, "zone-1", app, events);
        AdColonyInterstitial ad = new AdColonyInterstitial("zone-1");
        wrapper.onRequestFilled(ad);
        // The activity, with a WebView in its content, is built after the fill and before
        // onOpened, so the check made on open has a web view to find.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.addView(new WebView(activity));
        activity.setContentView(root);
        wrapper.onOpened(ad);
        // Blocks until the verdict is heard (at most 300 rounds of 100 ms), so clicked and closed
        // are sent only after verification.
        events.awaiting("verified ADCOLONY INTERSTITIAL");
        wrapper.onClicked(ad);
        wrapper.onClosed(ad);
        assertEquals(AdEvents.set("app filled", "app opened", "verified ADCOLONY INTERSTITIAL", "app clicked", "app closed"), events.heard());
    }

    @Test
    public void bannerIsVerifiedInItsView() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, "{}");
        AdColonyAdViewListener app = new AdColonyAdViewListener() {
            @Override public void onRequestFilled(AdColonyAdView ad) { events.add("app filled"); }
            @Override public void onClicked(AdColonyAdView ad) { events.add("app clicked"); }
        };
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        // The wrapper holds the container the app places the banner in; the AdColonyAdView with
        // its WebView is added to that container before onRequestFilled, so the view can be found
        // when the fill is checked.
        AdColonyBannerWrapper banner = new AdColonyBannerWrapper(container);
        AdColonyAdViewListener wrapper = MibeFen.addBannerView(AdSdk.ADCOLONY, banner, app, events);
        AdColonyAdView view = new AdColonyAdView(RuntimeEnvironment.getApplication(), "zone-2");
        view.addView(new WebView(RuntimeEnvironment.getApplication()));
        container.addView(view);
        wrapper.onRequestFilled(view);
        // For the banner the verdict follows onRequestFilled alone; no opened callback is sent.
        events.awaiting("verified ADCOLONY BANNER");
        wrapper.onClicked(view);
        assertEquals(AdEvents.set("app filled", "verified ADCOLONY BANNER", "app clicked"), events.heard());
    }
}
