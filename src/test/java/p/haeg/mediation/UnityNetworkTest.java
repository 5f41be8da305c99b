package p.haeg.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.mediators.unity.interstitial.UnityInterstitialAd;
import com.mibefen.sdk.engine.mediators.unity.rewarded.UnityRewardedAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.adunit.AdUnitActivity;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.core.webview.WebView;
import com.unity3d.services.core.webview.WebViewApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Unity Ads tells every listener it has: the app's own listener and the SDK's hear each event. */
@RunWith(RobolectricTestRunner.class)
public class UnityNetworkTest {
    static final String CONFIG = "{\"adSdks\":{\"unity\":{\"banner\":{\"wv\":{\"md\":3},\"urls\":{\"md\":3}},\"interstitial\":{\"wv\":{\"md\":6}},\"rewarded\":{\"wv\":{\"md\":6},\"adap\":{\"md\":2}}}}}";
    static final String RULES = "{\"domains\":{\"bad.example\":\"1.2#" + AdBlockReason.MALICIOUS_URL.getId() + "\"}}";

    final AdEvents events = new AdEvents();
    final IUnityAdsListener app = events.app(IUnityAdsListener.class);

    @After
    public void removeListeners() {
        UnityAds.removeListener(app);
    }

    /** Shown without a ready event first: the session is made on start; the web view is Unity's web app's. */
    @Test
    public void interstitialStartedWithoutReadyIsVerified() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        WebViewApp.setCurrentApp(new WebViewApp(new WebView(RuntimeEnvironment.getApplication())));
        UnityInterstitialAd ad = new UnityInterstitialAd("u-i");
        UnityAds.addListener(app);
        MibeFen.addInterstitial(AdSdk.UNITY, ad, app, events);
        UnityAds.show(Robolectric.buildActivity(Activity.class).setup().get(), "u-i");
        events.awaiting("verified UNITY INTERSTITIAL");
        assertEquals(AdEvents.set("app onUnityAdsStart", "verified UNITY INTERSTITIAL"), events.heard());
        MibeFen.removeInterstitial(ad);
    }

    /** A URL the shown ad's activity holds is on a blocked domain: the ad is blocked and its activity finished. */
    @Test
    public void rewardedIsBlockedByAUrlInItsActivityAndClosed() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        UnityRewardedAd ad = new UnityRewardedAd("u-r");
        UnityAds.addListener(app);
        MibeFen.addRewardedAd(AdSdk.UNITY, ad, app, events);
        UnityAds.load("u-r");
        AdUnitActivity activity = Robolectric.buildActivity(AdUnitActivity.class).setup().get();
        activity.setServed("https://land.bad.example/offer");
        UnityAds.show(activity, "u-r");
        events.awaiting("blocked UNITY REWARDED [MALICIOUS_URL]");
        assertTrue(events.heard().containsAll(AdEvents.set("app onUnityAdsReady", "app onUnityAdsStart", "blocked UNITY REWARDED [MALICIOUS_URL]")));
        // The activity is finished just after the verdict is told, posted to the main thread.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        MibeFen.removeRewardedAd(ad);
    }

    /** The banner view's listener is replaced by the wrapper; the banner's web view is found once it loads. */
    @Test
    public void bannerIsVerifiedByItsWebView() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        BannerView banner = new BannerView(RuntimeEnvironment.getApplication(), "u-b");
        banner.addView(new WebView(RuntimeEnvironment.getApplication()));
        BannerView.IListener appBanner = events.app(BannerView.IListener.class);
        banner.setListener(appBanner);
        MibeFen.addBannerView(AdSdk.UNITY, banner, appBanner, events);
        banner.getListener().onBannerLoaded(banner);
        events.awaiting("verified UNITY BANNER");
        assertEquals(AdEvents.set("app onBannerLoaded", "verified UNITY BANNER"), events.heard());
        MibeFen.removeBannerView(banner);
    }
}
