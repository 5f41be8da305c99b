/*
 * Tests the Mintegral wrappers. @Before starts the engine with a config for three formats and an
 * empty domain list, so nothing is blocked and each test expects a verified verdict. The
 * interstitial and rewarded handlers get the app listener first; after registration, each test
 * reads the wrapper back from the handler, sets a campaign and drives callbacks, showing an
 * activity with a WebView before onAdShow. The banner test uses the wrapper that addBannerView
 * returns. Results are compared as sets of what awaiting returns once the verdict arrives, so
 * order is not checked.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.webkit.WebView;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.MibeFen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MintegralTest {
    final AdEvents events = new AdEvents();
    /**
     * One id pair is shared by every callback; the wrappers only need to pass it through.
     */
    final MBridgeIds ids = new MBridgeIds("p1", "u1");

    @Before
    public void startBehindTheCheck() {
        // The empty "domains" map means no rule can match, so every ad here ends verified.
        EngineFixture.startBehindTheCheck("{\"adSdks\":{\"mintegral\":{\"interstitial\":{\"obj\":{\"md\":6}},"
                + "\"rewarded\":{\"obj\":{\"md\":6}},\"banner\":{\"wv\":{\"md\":3}}}}}", "{\"domains\":{}}");
    }

    /** The ad shows in its activity, whose web view the handler then watches. */
    static void showInActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The WebView is the activity's whole content, so it is the view available when the show
        // is reported.
        activity.setContentView(new WebView(activity));
    }

    @Test
    public void interstitialHandsEveryEventOnAndIsVerifiedOnceShown() throws Exception {
        MBInterstitialVideoHandler ad = new MBInterstitialVideoHandler("u1");
        ad.setInterstitialVideoListener(events.app(InterstitialVideoListener.class));
        // The app listener passed here is null, yet the listener already set on the handler
        // receives every callback, as the expected set shows.
        MibeFen.addInterstitial(AdSdk.MINTEGRAL, ad, null, events);
        // Reads back the listener the handler holds after registration.
        InterstitialVideoListener wrapper = ad.getInterstitialVideoListener();
        ad.setCampaign(new CampaignEx("c1", 42, "r1", "u1", "<html></html>"));
        wrapper.onLoadSuccess(ids);
        wrapper.onVideoLoadSuccess(ids);
        showInActivity();
        wrapper.onAdShow(ids);
        wrapper.onVideoAdClicked(ids);
        wrapper.onVideoComplete(ids);
        wrapper.onEndcardShow(ids);
        // Close, fail and other late callbacks are still forwarded after the ad has been shown.
        wrapper.onAdClose(ids, new RewardInfo(true));
        wrapper.onAdCloseWithIVReward(ids, new RewardInfo(true));
        wrapper.onShowFail(ids, "e");
        wrapper.onVideoLoadFail(ids, "e");
        // The set holds eleven entries: ten forwarded callbacks plus the one verdict.
        assertEquals(new HashSet<>(Arrays.asList("app onLoadSuccess", "app onVideoLoadSuccess", "app onAdShow", "app onVideoAdClicked",
                "app onVideoComplete", "app onEndcardShow", "app onAdClose", "app onAdCloseWithIVReward", "app onShowFail",
                "app onVideoLoadFail", "verified MINTEGRAL INTERSTITIAL")), new HashSet<>(events.awaiting("verified MINTEGRAL INTERSTITIAL")));
    }

    @Test
    public void rewardedIsVerifiedOnceShown() throws Exception {
        MBRewardVideoHandler ad = new MBRewardVideoHandler("u2");
        ad.setRewardVideoListener(events.app(RewardVideoListener.class));
        MibeFen.addRewardedAd(AdSdk.MINTEGRAL, ad, null, events);
        RewardVideoListener wrapper = ad.getRewardVideoListener();
        ad.setCampaign(new CampaignEx("c2", 0, "r2", "u2", "<html></html>"));
        wrapper.onLoadSuccess(ids);
        showInActivity();
        // onAdShow comes after showInActivity, so the WebView already exists when the show is
        // reported.
        wrapper.onAdShow(ids);
        wrapper.onAdClose(ids, new RewardInfo(true));
        assertEquals(new HashSet<>(Arrays.asList("app onLoadSuccess", "app onAdShow", "app onAdClose", "verified MINTEGRAL REWARDED")),
                new HashSet<>(events.awaiting("verified MINTEGRAL REWARDED")));
    }

    @Test
    public void bannerIsVerifiedInItsWebView() throws Exception {
        MBBannerView view = new MBBannerView(RuntimeEnvironment.getApplication());
        // The banner view holds its WebView directly, so no activity is built.
        view.addView(new WebView(RuntimeEnvironment.getApplication()));
        // Unlike the handlers, the banner's wrapper is taken from the return value of the
        // registration call.
        BannerAdListener wrapper = MibeFen.addBannerView(AdSdk.MINTEGRAL, view, events.app(BannerAdListener.class), events);
        wrapper.onLoadSuccessed(ids);
        wrapper.onLogImpression(ids);
        wrapper.onClick(ids);
        wrapper.onLeaveApp(ids);
        wrapper.showFullScreen(ids);
        wrapper.closeFullScreen(ids);
        wrapper.onCloseBanner(ids);
        // Even a load failure sent last is forwarded to the app.
        wrapper.onLoadFailed(ids, "e");
        assertEquals(new HashSet<>(Arrays.asList("app onLoadSuccessed", "app onLogImpression", "app onClick", "app onLeaveApp",
                "app showFullScreen", "app closeFullScreen", "app onCloseBanner", "app onLoadFailed", "verified MINTEGRAL BANNER")),
                new HashSet<>(events.awaiting("verified MINTEGRAL BANNER")));
    }
}
