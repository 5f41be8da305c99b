/*
 * Exercises FairBid's rewarded, interstitial and banner listeners through MibeFen's wrappers,
 * where the ad is a placement id string rather than an ad object. For the fullscreen formats,
 * serve first registers a spot with InneractiveAdSpotManager that holds the served response and a
 * controller. The spot's contents are what CONFIG's lookups point into. The banner instead hands
 * over its container in a FyberBannerWrapper. Each test then replays callbacks and checks that the
 * app hears every one of them next to the block or verify event.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.banner.BannerListener;
import com.fyber.fairbid.ads.interstitial.InterstitialListener;
import com.fyber.fairbid.ads.rewarded.RewardedListener;
import com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.mediators.fyber.banner.FyberBannerWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FyberNetworkTest {
    /**
     * Every lookup in SPOT fills this one template with a key, either a header name or "", and
     * sets md to 4.
     */
    static final String SPEC = "{\"key\":\"%s\",\"md\":4}";
    /** Where a format's spot keeps its response, controller, creative id, creative and video type and VAST tag. */
    static final String SPOT = "\"ctrl\":" + String.format(SPEC, "") + ",\"content\":" + String.format(SPEC, "")
            + ",\"cid\":" + String.format(SPEC, "X-IA-Creative-Id") + ",\"resp\":" + String.format(SPEC, "")
            + ",\"ctype\":" + String.format(SPEC, "X-IA-Creative-Type") + ",\"vtype\":" + String.format(SPEC, "X-IA-Video-Type")
            + ",\"adid\":" + String.format(SPEC, "X-IA-Ad-Id") + ",\"vast\":" + String.format(SPEC, "<VAST");
    /**
     * Rewarded and interstitial share SPOT. Only interstitial and banner add a wv lookup, which is
     * what the web view tests depend on.
     */
    static final String CONFIG = "{\"adSdks\":{\"fyber\":{\"rewarded\":{" + SPOT + "},\"interstitial\":{" + SPOT
            + ",\"wv\":{\"md\":10}},\"banner\":{\"wv\":{\"md\":4}}}}}";
    static final String RULES = "{\"domains\":{\"bad.example\":\"1.2#" + AdBlockReason.MALICIOUS_URL.getId() + "\"}}";

    final AdEvents events = new AdEvents();

    /** FairBid's ad spot manager gets a ready spot with the served response. */
    static void serve(String spotId, String creativeType, String videoType) {
        Map<String, String> served = new HashMap<>();
        // spotId is the same string the test later passes to the wrapper as the placement id.
        served.put("spotId", spotId);
        served.put("X-IA-Creative-Id", "cr-9");
        served.put("X-IA-Creative-Type", creativeType);
        served.put("X-IA-Video-Type", videoType);
        // The VAST media file on cdn.bad.example is the only URL in this response, so it is the
        // only thing the block rule can match.
        served.put("vast", "<VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear><MediaFiles>"
                + "<MediaFile><![CDATA[https://cdn.bad.example/v.mp4]]></MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
        InneractiveAdSpot spot = InneractiveAdSpotManager.get().createSpot();
        // The controller gets the same map as the spot, so the served response can be read through
        // either one.
        spot.setServed(served, new InneractiveFullscreenUnitController(served));
    }

    @Test
    public void rewardedVideoIsBlockedByItsVastAndItsActivityCloses() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        serve("r-spot", "8", "video/mp4");
        RewardedListener app = events.app(RewardedListener.class);
        String ad = "r-spot";
        RewardedListener wrapper = MibeFen.addRewardedAd(AdSdk.FYBER, ad, app, events);
        // The block is reported after the app hears onAvailable, which puts the blocked entry
        // second in the list.
        wrapper.onAvailable("r-spot");
        // The activity must exist before onShow, so there is an activity to finish. isFinishing at
        // the end checks that it was finished.
        InneractiveFullscreenAdActivity activity = Robolectric.buildActivity(InneractiveFullscreenAdActivity.class).setup().get();
        wrapper.onShow("r-spot", new ImpressionData());
        wrapper.onClick("r-spot");
        wrapper.onHide("r-spot");
        assertEquals(Arrays.asList("app onAvailable", "blocked FYBER REWARDED [MALICIOUS_URL]", "app onShow", "app onClick", "app onHide"), events.got);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mraidInterstitialIsVerifiedInItsActivity() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        serve("i-spot", "4", "");
        InterstitialListener app = events.app(InterstitialListener.class);
        String ad = "i-spot";
        InterstitialListener wrapper = MibeFen.addInterstitial(AdSdk.FYBER, ad, app, events);
        // No onAvailable is sent here. The web view placed in this activity is what the
        // interstitial's wv lookup finds on onShow.
        InneractiveFullscreenAdActivity activity = Robolectric.buildActivity(InneractiveFullscreenAdActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.addView(new WebView(activity));
        activity.setContentView(root);
        wrapper.onShow("i-spot", new ImpressionData());
        // Verification arrives on its own, so the test waits for it and then compares as a set.
        events.awaiting("verified FYBER INTERSTITIAL");
        wrapper.onHide("i-spot");
        assertEquals(AdEvents.set("app onShow", "verified FYBER INTERSTITIAL", "app onHide"), events.heard());
    }

    @Test
    public void bannerIsVerifiedInItsContainer() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        BannerListener app = events.app(BannerListener.class);
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        container.addView(new WebView(RuntimeEnvironment.getApplication()));
        // The wrapper hands the engine the container that holds the banner's web view, together
        // with the placement id.
        FyberBannerWrapper banner = new FyberBannerWrapper(container, "b-spot");
        BannerListener wrapper = MibeFen.addBannerView(AdSdk.FYBER, banner, app, events);
        wrapper.onLoad("b-spot");
        wrapper.onShow("b-spot", new ImpressionData());
        // The banner is verified after onShow, and the test waits for that event before sending
        // the click.
        events.awaiting("verified FYBER BANNER");
        wrapper.onClick("b-spot");
        assertEquals(AdEvents.set("app onLoad", "app onShow", "verified FYBER BANNER", "app onClick"), events.heard());
    }
}
