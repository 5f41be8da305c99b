/*
 * Checks Bigo interstitial, banner and rewarded ads handed over through an Appodeal instance with
 * BIGO_ADS selected. The setup gives interstitial web view and data settings keyed on crid, plus
 * banner settings, with an empty block list. load() builds the adapter from an AdSession, fires
 * onAdLoaded and returns the handler. The interstitial and the banner are expected to be verified,
 * the interstitial also yielding its creative id. The rewarded ad reaches the app's
 * AdQualityListener as not verified.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.mibefen.sdk.adapter.AdQualityListener;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.RewardVideoAd;

/** Bigo ads served through a mediation platform (which hands over the network's ad as it is). */
@RunWith(RobolectricTestRunner.class)
public class BigoTest {
    final AdEvents events = new AdEvents();

    @Before
    public void startBehindTheCheck() {
        EngineFixture.startBehindTheCheck("{\"adSdks\":{\"bigo_ads\":{\"interstitial\":{\"wv\":{\"md\":3},"
                + "\"data\":{\"key\":\"crid\",\"reg\":\"crid\",\"md\":3}},\"banner\":{\"m_obj\":{\"md\":4}}}}}", "{\"domains\":{}}");
    }

    /**
     * mediation is the timeout listener passed into the session; the tests pass null for the
     * formats they expect to be verified.
     */
    AdNetworkHandler load(Object ad, AdFormat format, AdQualityTimeoutListener mediation) {
        AdInstance instance = new AdInstance(AdSdk.APPODEAL, ad, format, "unit-1");
        instance.setSelectedSdk(AdSdk.BIGO_ADS);
        AdAdapter adapter = AdNetworkParamsFactory.INSTANCE.createAdapter(
                new AdSession(new AdConfig(), instance, ad, new EventBus(AppScopeProvider.INSTANCE.getScope()), events, mediation, null));
        AdNetworkHandler handler = adapter.getAdNetworkHandler();
        handler.onAdLoaded(adapter.getAdObject());
        return handler;
    }

    @Test
    public void interstitialGivesItsCreativeIdAndIsVerifiedInItsWebView() throws Exception {
        // The ad's JSON carries crid "bg-1", which is read back as the creative id; its WebView is
        // where the verdict is reached.
        InterstitialAd ad = new InterstitialAd("{\"crid\":\"bg-1\",\"title\":\"t\"}", new WebView(RuntimeEnvironment.getApplication()));
        AdNetworkHandler handler = load(ad, AdFormat.INTERSTITIAL, null);
        assertEquals("verified BIGO_ADS INTERSTITIAL", events.awaiting("verified BIGO_ADS INTERSTITIAL").get(0));
        assertEquals("bg-1", ((BaseBannerAdapter) handler).adUnit.getCreativeId(null));
    }

    @Test
    public void bannerViewIsVerifiedOnceItsWebViewIsFound() throws Exception {
        // The banner ad object is a plain FrameLayout, and the handler has to find the WebView
        // inside it.
        FrameLayout view = new FrameLayout(RuntimeEnvironment.getApplication());
        view.addView(new WebView(RuntimeEnvironment.getApplication()));
        load(view, AdFormat.BANNER, null);
        assertEquals("verified BIGO_ADS BANNER", events.awaiting("verified BIGO_ADS BANNER").get(0));
    }

    /** The rewarded handler checks VAST markup, which a Bigo ad's presenter does not give: the ad is left to its display. */
    @Test
    public void rewardedIsLeftToBeValidatedOnDisplay() throws Exception {
        // events.app supplies an AdQualityListener whose calls are recorded as "app <method>", so
        // the not-verified callback is heard as "app onAdNotVerified".
        load(new RewardVideoAd(), AdFormat.REWARDED, new AdQualityTimeoutListener(events.app(AdQualityListener.class), null));
        assertEquals("app onAdNotVerified", events.awaiting("app onAdNotVerified").get(0));
    }
}
