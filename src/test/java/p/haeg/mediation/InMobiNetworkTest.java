/*
 * Runs InMobi native, rewarded and banner ads through the engine. The native test builds its
 * tracked ad through NativeAdFactory and reads the verdict straight away. The rewarded and banner
 * tests replay listener callbacks through MibeFen's wrappers, and the rewarded ad is an
 * InMobiInterstitial passed to addRewardedAd. The assertions check that the app hears each
 * callback next to the engine's verdict.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;

import com.inmobi.ads.InMobiNative;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.mibefen.sdk.engine.MibeFen;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InMobiNetworkTest {
    /**
     * desc lists "inmobi" for native, and the rewarded format gets an iview lookup with md 10.
     */
    static final String CONFIG = "{\"adSdks\":{\"inmobi\":{\"desc\":{\"native\":[\"inmobi\"]},\"rewarded\":{\"iview\":{\"md\":10}}}}}";
    /**
     * The rule value ends with "#" and the MALICIOUS_URL id, which is the reason the native test
     * expects.
     */
    static final String RULES = "{\"domains\":{\"bad.example\":\"1.2#" + AdBlockReason.MALICIOUS_URL.getId() + "\"}}";

    final AdEvents events = new AdEvents();

    @Test
    public void nativeIsBlockedByItsLandingPage() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        InMobiNative ad = new InMobiNative();
        ad.adTitle = "Play now";
        // The landing page on shop.bad.example is the field that gets this ad blocked, since the
        // title contains no domain.
        ad.adLandingPageUrl = "https://shop.bad.example/p";
        // There is no app listener, because the native verdict is read from the returned TrackedAd
        // rather than from callbacks.
        TrackedAd instance = NativeAdFactory.createNativeAd(new MediationParams(AdSdk.INMOBI, ad, null, null, events, "n-unit"));
        assertEquals(AdStateResult.BLOCKED, instance.getAdResult().getAdStateResult());
        // Only the block is recorded, because nothing else in this test adds events.
        assertEquals("[blocked INMOBI NATIVE [MALICIOUS_URL]]", events.got.toString());
    }

    @Test
    public void rewardedIsVerifiedInItsActivity() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        InMobiInterstitial ad = new InMobiInterstitial();
        // Only the callbacks that the expected set names are overridden to record anything.
        InterstitialAdEventListener app = new InterstitialAdEventListener() {
            @Override public void onAdLoadSucceeded(InMobiInterstitial a) { events.add("app loaded"); }
            @Override public void onAdDisplayed(InMobiInterstitial a) { events.add("app displayed"); }
            @Override public void onAdClicked(InMobiInterstitial a) { events.add("app clicked"); }
            @Override public void onAdDismissed(InMobiInterstitial a) { events.add("app dismissed"); }
        };
        InterstitialAdEventListener wrapper = MibeFen.addRewardedAd(AdSdk.INMOBI, ad, app, events);
        wrapper.onAdLoadSucceeded(ad);
        // A plain Activity holds the web view here, rather than an activity belonging to InMobi.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.addView(new WebView(activity));
        activity.setContentView(root);
        wrapper.onAdDisplayed(ad);
        // Verification arrives on its own after display, so the test waits before going on to the
        // click and dismissal.
        events.awaiting("verified INMOBI REWARDED");
        wrapper.onAdClicked(ad);
        wrapper.onAdDismissed(ad);
        assertEquals(AdEvents.set("app loaded", "app displayed", "verified INMOBI REWARDED", "app clicked", "app dismissed"), events.heard());
    }

    /** The reward InMobi unlocks reaches the app, which grants it. */
    @Test
    public void rewardReachesTheApp() {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        InMobiInterstitial ad = new InMobiInterstitial();
        InterstitialAdEventListener app = new InterstitialAdEventListener() {
            // The app records the reward map exactly as it reaches it.
            @Override public void onRewardsUnlocked(InMobiInterstitial a, Map<Object, Object> rewards) { events.add("app rewarded " + rewards); }
        };
        InterstitialAdEventListener wrapper = MibeFen.addRewardedAd(AdSdk.INMOBI, ad, app, events);
        // The map passes through the wrapper unchanged, so the app records {coins=5}.
        wrapper.onRewardsUnlocked(ad, Collections.singletonMap("coins", 5));
        assertEquals("[app rewarded {coins=5}]", events.got.toString());
    }

    @Test
    public void bannerIsVerifiedInItsWebView() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        // The web view sits inside the banner view itself, where the banner's verification is
        // expected to find it on load.
        InMobiBanner banner = new InMobiBanner(RuntimeEnvironment.getApplication());
        banner.addView(new WebView(RuntimeEnvironment.getApplication()));
        BannerAdEventListener app = new BannerAdEventListener() {
            @Override public void onAdLoadSucceeded(InMobiBanner a) { events.add("app loaded"); }
            @Override public void onAdClicked(InMobiBanner a) { events.add("app clicked"); }
        };
        BannerAdEventListener wrapper = MibeFen.addBannerView(AdSdk.INMOBI, banner, app, events);
        wrapper.onAdLoadSucceeded(banner);
        // Verification follows the load on its own, so the test waits for it before sending the
        // click.
        events.awaiting("verified INMOBI BANNER");
        wrapper.onAdClicked(banner);
        assertEquals(AdEvents.set("app loaded", "verified INMOBI BANNER", "app clicked"), events.heard());
    }
}
