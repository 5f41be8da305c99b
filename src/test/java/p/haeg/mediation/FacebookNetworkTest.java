/*
 * Drives Audience Network ad objects through the listener wrappers that MibeFen returns, and
 * records every event in one AdEvents per test. Each test starts the engine with CONFIG, which
 * says where each format's content is looked up, and RULES, which marks bad.example as a malicious
 * domain. The test then calls the wrapper's callbacks in the order the network would. The
 * assertions check that the app's listener still hears each callback, and that a block or verify
 * event appears where expected.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.MibeFen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FacebookNetworkTest {
    /**
     * The interstitial and banner entries give wv lookups. The rewarded entry gives a data lookup
     * on "creative", a field the served JSON in the rewarded test carries. "spl" lists
     * bad.example, which the banner test's placement id contains.
     */
    static final String CONFIG = "{\"adSdks\":{\"facebook\":{\"interstitial\":{\"wv\":{\"md\":6}},\"rewarded\":{\"data\":{\"me\":\"\\\"creative\\\"\",\"md\":2,\"value\":\"creative\"}},\"banner\":{\"wv\":{\"md\":3}}}},\"spl\":[\"bad.example\"]}";
    /**
     * The rule value ends with "#" and the reason's id, which is how a match shows up as
     * MALICIOUS_URL in the recorded events.
     */
    static final String RULES = "{\"domains\":{\"bad.example\":\"1.2#" + AdBlockReason.MALICIOUS_URL.getId() + "\"}}";

    /**
     * Records both the app's callbacks, through the proxies events.app returns, and the engine's
     * verdicts. Keeping them in one record shows their relative order.
     */
    final AdEvents events = new AdEvents();

    /** The served ad's JSON (found in the ad by reflection) links a blocked domain: blocked on load, its activity closed on display. */
    @Test
    public void rewardedVideoIsBlockedByItsJsonAndClosedOnDisplay() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        RewardedVideoAd ad = new RewardedVideoAd("fb-r");
        // The click URL is on land.bad.example, a subdomain that the bad.example rule is expected
        // to match.
        ad.setServed("{\"creative\":\"cr-1\",\"click\":\"https://land.bad.example/x\"}");
        RewardedVideoAdListener app = events.app(RewardedVideoAdListener.class);
        RewardedVideoAdListener wrapper = MibeFen.addRewardedAd(AdSdk.FACEBOOK, ad, app, events);
        // The block is decided here, on load, which is why the blocked entry comes ahead of the
        // app's onAdLoaded.
        wrapper.onAdLoaded(ad);
        // The activity is built before the impression, so there is an activity for the blocked ad
        // to close on display. The isFinishing check at the end confirms that it was closed.
        AudienceNetworkActivity activity = Robolectric.buildActivity(AudienceNetworkActivity.class).setup().get();
        wrapper.onLoggingImpression(ad);
        wrapper.onRewardedVideoClosed();
        // The app still hears every callback after the block. Nothing is awaited in this test, so
        // the list order is compared exactly.
        assertEquals(Arrays.asList("blocked FACEBOOK REWARDED [MALICIOUS_URL]", "app onAdLoaded", "app onLoggingImpression",
                "app onRewardedVideoClosed"), events.got);
        assertTrue(activity.isFinishing());
    }

    /** The interstitial's web view in Audience Network's activity is found on display. */
    @Test
    public void interstitialIsVerifiedInItsActivity() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        InterstitialAd ad = new InterstitialAd("fb-i");
        InterstitialAdExtendedListener app = events.app(InterstitialAdExtendedListener.class);
        InterstitialAdExtendedListener wrapper = MibeFen.addInterstitial(AdSdk.FACEBOOK, ad, app, events);
        wrapper.onAdLoaded(ad);
        AudienceNetworkActivity activity = Robolectric.buildActivity(AudienceNetworkActivity.class).setup().get();
        // The WebView inside the activity's content is what the interstitial's wv lookup searches
        // for once the ad is displayed.
        FrameLayout root = new FrameLayout(activity);
        root.addView(new WebView(activity));
        activity.setContentView(root);
        wrapper.onInterstitialDisplayed(ad);
        // Verification arrives on its own, so the test waits for its event and then compares as a
        // set, where order does not matter.
        events.awaiting("verified FACEBOOK INTERSTITIAL");
        wrapper.onInterstitialDismissed(ad);
        assertEquals(AdEvents.set("app onAdLoaded", "app onInterstitialDisplayed", "verified FACEBOOK INTERSTITIAL",
                "app onInterstitialDismissed"), events.heard());
    }

    /** A native ad's assets are serialised when it is handed in; its cover image is on a blocked domain. */
    @Test
    public void nativeAdIsBlockedByItsCoverImage() {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        NativeAd ad = new NativeAd("fb-n");
        ad.adHeadline = "Play";
        ad.adCoverImage = new NativeAd.Image("https://img.bad.example/cover.png");
        // A native ad has no callbacks to replay, so its verdict is read straight from the result
        // addNativeAd returns. The cover image on img.bad.example is what triggers the block.
        assertEquals(AdStateResult.BLOCKED, MibeFen.addNativeAd(AdSdk.FACEBOOK, ad, events, "fb-n").getAdStateResult());
        assertEquals(Arrays.asList("blocked FACEBOOK NATIVE [MALICIOUS_URL]"), events.got);
    }

    /** The banner's web view is found when it loads; its placement matches a blocked "spl" entry. */
    @Test
    public void bannerIsBlockedOnLoad() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        // The placement id b.bad.example is what matches the "spl" entry.
        AdView banner = new AdView(RuntimeEnvironment.getApplication(), "b.bad.example");
        banner.addView(new WebView(RuntimeEnvironment.getApplication()));
        AdListener wrapper = MibeFen.addBannerView(AdSdk.FACEBOOK, banner, events.app(AdListener.class), events);
        wrapper.onAdLoaded(banner);
        wrapper.onLoggingImpression(banner);
        // The block is reported on its own after load, so the test waits for it before reading the
        // set.
        events.awaiting("blocked FACEBOOK BANNER [MALICIOUS_URL]");
        assertEquals(AdEvents.set("app onAdLoaded", "app onLoggingImpression", "blocked FACEBOOK BANNER [MALICIOUS_URL]"), events.heard());
    }
}
