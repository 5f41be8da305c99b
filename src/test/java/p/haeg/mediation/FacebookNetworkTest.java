package p.haeg.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.MibeFen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FacebookNetworkTest {
    static final String CONFIG = "{\"adSdks\":{\"facebook\":{\"interstitial\":{\"wv\":{\"md\":6}},\"rewarded\":{\"data\":{\"me\":\"\\\"creative\\\"\",\"md\":2,\"value\":\"creative\"}}}}}";
    static final String RULES = "{\"domains\":{\"bad.example\":\"1.2#" + AdBlockReason.MALICIOUS_URL.getId() + "\"}}";

    final AdEvents events = new AdEvents();

    /** The served ad's JSON (found in the ad by reflection) links a blocked domain: blocked on load, its activity closed on display. */
    @Test
    public void rewardedVideoIsBlockedByItsJsonAndClosedOnDisplay() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        RewardedVideoAd ad = new RewardedVideoAd("fb-r");
        ad.setServed("{\"creative\":\"cr-1\",\"click\":\"https://land.bad.example/x\"}");
        RewardedVideoAdListener app = new RewardedVideoAdListener() {
            public void onAdLoaded(Ad a) { events.add("app loaded"); }
            public void onError(Ad a, AdError e) { events.add("app error"); }
            public void onAdClicked(Ad a) { events.add("app clicked"); }
            public void onLoggingImpression(Ad a) { events.add("app impression"); }
            public void onRewardedVideoCompleted() { events.add("app completed"); }
            public void onRewardedVideoClosed() { events.add("app closed"); }
        };
        RewardedVideoAdListener wrapper = MibeFen.addRewardedAd(AdSdk.FACEBOOK, ad, app, events);
        wrapper.onAdLoaded(ad);
        AudienceNetworkActivity activity = Robolectric.buildActivity(AudienceNetworkActivity.class).setup().get();
        wrapper.onLoggingImpression(ad);
        wrapper.onRewardedVideoClosed();
        assertEquals(Arrays.asList("blocked FACEBOOK REWARDED [MALICIOUS_URL]", "app loaded", "app impression", "app closed"),
                events.awaiting("app closed"));
        assertTrue(activity.isFinishing());
    }

    /** The interstitial's web view in Audience Network's activity is found on display. */
    @Test
    public void interstitialIsVerifiedInItsActivity() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        InterstitialAd ad = new InterstitialAd("fb-i");
        InterstitialAdExtendedListener app = new InterstitialAdExtendedListener() {
            public void onAdLoaded(Ad a) { events.add("app loaded"); }
            public void onError(Ad a, AdError e) { }
            public void onAdClicked(Ad a) { }
            public void onLoggingImpression(Ad a) { }
            public void onInterstitialDisplayed(Ad a) { events.add("app displayed"); }
            public void onInterstitialDismissed(Ad a) { events.add("app dismissed"); }
            public void onRewardedAdCompleted() { }
            public void onRewardedAdServerSucceeded() { }
            public void onRewardedAdServerFailed() { }
            public void onInterstitialActivityDestroyed() { }
        };
        InterstitialAdExtendedListener wrapper = MibeFen.addInterstitial(AdSdk.FACEBOOK, ad, app, events);
        wrapper.onAdLoaded(ad);
        AudienceNetworkActivity activity = Robolectric.buildActivity(AudienceNetworkActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.addView(new WebView(activity));
        activity.setContentView(root);
        wrapper.onInterstitialDisplayed(ad);
        events.awaiting("verified FACEBOOK INTERSTITIAL");
        wrapper.onInterstitialDismissed(ad);
        assertEquals(Arrays.asList("app loaded", "app displayed", "verified FACEBOOK INTERSTITIAL", "app dismissed"), events.got);
    }
}
