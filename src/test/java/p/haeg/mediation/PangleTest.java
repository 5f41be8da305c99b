/*
 * Runs Pangle interstitial, rewarded and banner ads through the engine's wrapping load listeners
 * and checks what reaches AdEvents. Full-screen ads carry their response in the media extra info
 * under material, and the banner carries its JSON inside the BannerExpressView. Each test fires
 * the load on the wrapper the engine returns and then plays the ad's interaction listener. The
 * expected lists show the verdict followed by the app's own calls, and show, click and dismiss add
 * nothing to them.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.core.nativeexpress.BannerExpressView;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.MibeFen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PangleTest {
    /** Full-screen ads: the response string holding "creatives"; banners: the JSON holding "target_url". */
    static final String FULLSCREEN = "{\"data\":{\"key\":\"creatives\",\"md\":3},\"crid\":{\"key\":\"id\"}}";
    /**
     * Records both the verdicts and the calls made on the app listeners that events.app builds;
     * JUnit makes a new instance for each test, so the list starts empty every time.
     */
    final AdEvents events = new AdEvents();

    @Before
    public void startBehindTheCheck() {
        // Interstitial and rewarded share the FULLSCREEN lookup; the rules string is the same as
        // PrebidTest.RULES, blocking bad.example as MALICIOUS_URL.
        EngineFixture.startBehindTheCheck("{\"adSdks\":{\"pangle\":{\"interstitial\":" + FULLSCREEN + ",\"rewarded\":" + FULLSCREEN
                        + ",\"banner\":{\"obj\":{\"jsonMD\":3},\"j_data\":{\"me\":\"target_url\",\"md\":3},\"j_cid\":{\"me\":\"cid\",\"md\":3,\"value\":\"cid\"}}}}}",
                "{\"domains\":{\"bad.example\":\"1.2#" + AdBlockReason.MALICIOUS_URL.getId() + "\"}}");
    }

    /**
     * Builds a response with one creative, id cr1, whose target_url is the given link; that link
     * alone decides the verdict.
     */
    static String response(String url) {
        return "{\"creatives\":[{\"id\":\"cr1\",\"target_url\":\"" + url + "\"}]}";
    }

    @Test
    public void interstitialIsBlockedByTheLinkOfItsResponse() throws Exception {
        PAGInterstitialAd ad = new PAGInterstitialAd();
        ad.getMediaExtraInfo().put("tag_id", "unit-1");
        // The link is on ads.bad.example, a subdomain of the ruled domain, and that is enough for
        // a block.
        ad.getMediaExtraInfo().put("material", response("https://ads.bad.example/l"));
        PAGInterstitialAdLoadListener wrapper = MibeFen.addInterstitial(AdSdk.PANGLE, ad,
                events.app(PAGInterstitialAdLoadListener.class), events);
        wrapper.onAdLoaded(ad);
        ad.getAdInteractionListener().onAdShowed();
        ad.getAdInteractionListener().onAdClicked();
        ad.getAdInteractionListener().onAdDismissed();
        // An error that comes after the ad was shown and dismissed is still passed on to the app
        // listener.
        wrapper.onError(3, "no fill");
        assertEquals(Arrays.asList("blocked PANGLE INTERSTITIAL [MALICIOUS_URL]", "app onAdLoaded", "app onError"),
                events.awaiting("app onError"));
    }

    @Test
    public void rewardedIsVerified() throws Exception {
        PAGRewardedAd ad = new PAGRewardedAd();
        // No tag_id is set here, yet the ad is still checked and verified.
        ad.getMediaExtraInfo().put("material", response("https://good.example/l"));
        PAGRewardedAdLoadListener wrapper = MibeFen.addRewardedAd(AdSdk.PANGLE, ad,
                events.app(PAGRewardedAdLoadListener.class), events);
        wrapper.onAdLoaded(ad);
        ad.getAdInteractionListener().onAdShowed();
        ad.getAdInteractionListener().onAdDismissed();
        // Only the verdict and the load reach events; showing and dismissing add nothing.
        assertEquals(Arrays.asList("verified PANGLE REWARDED", "app onAdLoaded"), events.awaiting("app onAdLoaded"));
    }

    @Test
    public void bannerIsBlockedByTheJsonItsViewKeeps() throws Exception {
        BannerExpressView view = new BannerExpressView(RuntimeEnvironment.getApplication(),
                "{\"cid\":\"cr2\",\"target_url\":\"https://ads.bad.example/b\"}");
        view.addView(new WebView(RuntimeEnvironment.getApplication()));
        PAGBannerAd ad = new PAGBannerAd(view);
        PAGBannerAdLoadListener wrapper = MibeFen.addBannerView(AdSdk.PANGLE, ad, events.app(PAGBannerAdLoadListener.class), events);
        wrapper.onAdLoaded(ad);
        // Waits until the app has had its load call, so that events.got, read directly below,
        // already holds everything it will get.
        events.awaiting("app onAdLoaded");
        ad.getAdInteractionListener().onAdShowed();
        ad.getAdInteractionListener().onAdClicked();
        ad.getAdInteractionListener().onAdDismissed();
        assertEquals(Arrays.asList("blocked PANGLE BANNER [MALICIOUS_URL]", "app onAdLoaded"), events.got);
    }
}
