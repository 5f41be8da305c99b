package p.haeg.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.mibefen.sdk.configuration.model.AdapterStatus;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.mediators.ironsource.rewarded.IronsourceRewardedAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IronSourceNetworkTest {
    static final String CONFIG = "{\"adSdks\":{\"ironsource\":{\"desc\":{\"banner\":[\"ironSource\"]},\"banner\":{\"wv\":{\"md\":3}},\"interstitial\":{\"wv\":{\"md\":6}},\"rewarded\":{\"wv\":{\"md\":6},\"raw\":{\"key\":\"%s\",\"md\":2}}}},\"spl\":[\"bad.example\"]}";
    static final String RULES = "{\"domains\":{\"bad.example\":\"1.2#" + AdBlockReason.MALICIOUS_URL.getId() + "\"}}";

    final AdEvents events = new AdEvents();

    static void showActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.addView(new WebView(activity));
        activity.setContentView(root);
    }

    @Test
    public void interstitialIsVerifiedInItsActivity() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        InterstitialListener app = events.app(InterstitialListener.class);
        InterstitialListener wrapper = MibeFen.addInterstitial(AdSdk.IRONSOURCE, "is-i", app, events);
        wrapper.onInterstitialAdReady();
        showActivity();
        wrapper.onInterstitialAdOpened();
        events.awaiting("verified IRONSOURCE INTERSTITIAL");
        wrapper.onInterstitialAdClicked();
        wrapper.onInterstitialAdClosed();
        assertEquals(AdEvents.set("app onInterstitialAdReady", "app onInterstitialAdOpened", "verified IRONSOURCE INTERSTITIAL",
                "app onInterstitialAdClicked", "app onInterstitialAdClosed"), events.heard());
    }

    /** The rewarded ad opens in an activity; its placement matches a blocked "spl" entry. */
    @Test
    public void rewardedIsBlockedWhenItOpens() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        LevelPlayRewardedVideoListener app = events.app(LevelPlayRewardedVideoListener.class);
        IronsourceRewardedAd ad = new IronsourceRewardedAd("r.bad.example");
        LevelPlayRewardedVideoListener wrapper = MibeFen.addRewardedAd(AdSdk.IRONSOURCE, ad, app, events);
        wrapper.onAdAvailable(null);
        showActivity();
        wrapper.onAdOpened(null);
        events.awaiting("blocked IRONSOURCE REWARDED [MALICIOUS_URL]");
        wrapper.onAdRewarded(null, null);
        wrapper.onAdClosed(null);
        assertEquals("r.bad.example", ad.getPlacementId());
        assertEquals(AdEvents.set("app onAdAvailable", "app onAdOpened", "blocked IRONSOURCE REWARDED [MALICIOUS_URL]",
                "app onAdRewarded", "app onAdClosed"), events.heard());
    }

    /** The banner's handler is made when ironSource reports the impression, naming the network that served it. */
    @Test
    public void bannerIsVerifiedOnItsImpression() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        IronSourceBannerLayout banner = new IronSourceBannerLayout(RuntimeEnvironment.getApplication(), "b-place");
        banner.addView(new WebView(RuntimeEnvironment.getApplication()));
        BannerListener app = events.app(BannerListener.class);
        banner.setBannerListener(app);
        MibeFen.addBannerView(AdSdk.IRONSOURCE, banner, app, events);
        banner.getBannerListener().onBannerAdLoaded();
        IronSource.impression(new ImpressionData(new JSONObject().put("adNetwork", "ironSource")));
        events.awaiting("verified IRONSOURCE BANNER");
        assertEquals(AdEvents.set("app onBannerAdLoaded", "verified IRONSOURCE BANNER"), events.heard());
        MibeFen.removeBannerView(banner);
    }

    /** The version tracker reads the ironSource SDK's version, and the config's supported range marks the adapter complete. */
    @Test
    public void versionTrackerReadsTheSdkVersion() {
        EngineFixture.startBehindTheCheck("{\"ad_supported\":{\"ironsource\":true},\"native_ad_support\":{\"ironsource\":"
                + "[{\"ad_ver\":\"7.0.0\",\"sdk_ver\":\"2.0.0\"},{\"ad_ver\":\"7.5.0\",\"sdk_ver\":\"2.18.0\"}]}}", "{}");
        assertEquals(IronSourceUtils.getSDKVersion(), AdapterManager.getInstance().getSdkVersion(AdSdk.IRONSOURCE));
        assertEquals(AdapterStatus.COMPLETE, AdapterVersionManager.INSTANCE.getAdapterStatus(AdSdk.IRONSOURCE));
        assertTrue(AdapterManager.getInstance().isVersionSupported(AdSdk.IRONSOURCE));
    }
}
