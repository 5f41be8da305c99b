/*
 * Tests the myTarget wrappers with one data rule shared by all three formats, and with bad.example
 * blocked as MALICIOUS_URL. Each test registers an ad with an app listener, sets an AdBanner,
 * sends onLoad through the wrapper and waits for it to be forwarded, then drives the display and
 * later callbacks. A banner whose link is under bad.example is blocked, while HTML markup is
 * verified in the WebView of a shown activity. registeredAs reads back, from the SDK's ad
 * references, the format that an ad's loader passes to its handler. Where order is compared
 * through events.got, the verdict is listed before "app onLoad".
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.webkit.WebView;

import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.my.target.ads.InterstitialAd;
import com.my.target.ads.MyTargetView;
import com.my.target.ads.Reward;
import com.my.target.ads.RewardedAd;
import com.my.target.common.models.AdBanner;
import com.my.target.common.models.IAdLoadingError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MyTargetTest {
    /** Each format finds the served ad as the object holding a field "id". */
    static final String DATA = "{\"data\":{\"key\":\"id\",\"md\":2}}";
    final AdEvents events = new AdEvents();

    @Before
    public void startBehindTheCheck() {
        // The domain rule maps bad.example to the MALICIOUS_URL reason id.
        EngineFixture.startBehindTheCheck("{\"adSdks\":{\"mytarget\":{\"interstitial\":" + DATA + ",\"rewarded\":" + DATA
                + ",\"banner\":" + DATA + "}}}", "{\"domains\":{\"bad.example\":\"1.2#" + AdBlockReason.MALICIOUS_URL.getId() + "\"}}");
    }

    /** The format of the ad that the loader of a registered ad hands its handler. */
    static AdFormat registeredAs(AdFormat format, Object ad) {
        // The loader is stored under the format and the ad object itself; the cast throws if
        // something else is stored there.
        BaseAdLoader<?> loader = (BaseAdLoader<?>) MibeFenSdkManager.INSTANCE.getAdReferences().getAd(format, ad);
        // The format is read from the loader delegate's params, not from the key used for the
        // lookup.
        return loader.loaderDelegate.getParams().getExtraData().getFormat();
    }

    @Test
    public void interstitialWithJsonMarkupIsBlockedByItsLink() throws Exception {
        InterstitialAd ad = new InterstitialAd(7);
        InterstitialAd.InterstitialAdListener wrapper = MibeFen.addInterstitial(AdSdk.MYTARGET, ad,
                events.app(InterstitialAd.InterstitialAdListener.class), events);
        // A non-HTML banner whose link host ads.bad.example falls under the blocked domain.
        ad.setBanner(new AdBanner("c1", "banner", null, "https://ads.bad.example/l", "t", "d"));
        wrapper.onLoad(ad);
        // Waits only for the forwarded load; by then the verdict is already first in got, as the
        // ordered check shows.
        events.awaiting("app onLoad");
        wrapper.onDisplay(ad);
        wrapper.onClick(ad);
        wrapper.onVideoCompleted(ad);
        wrapper.onDismiss(ad);
        // An empty anonymous error is enough here, since only the forwarding of the call is
        // checked.
        wrapper.onNoAd(new IAdLoadingError() { }, ad);
        // The block verdict precedes even the app's onLoad, and every later callback still gets
        // through.
        assertEquals(Arrays.asList("blocked MYTARGET INTERSTITIAL [MALICIOUS_URL]", "app onLoad", "app onDisplay", "app onClick",
                "app onVideoCompleted", "app onDismiss", "app onNoAd"), events.got);
    }

    @Test
    public void interstitialWithHtmlMarkupIsVerifiedInItsWebView() throws Exception {
        InterstitialAd ad = new InterstitialAd(7);
        InterstitialAd.InterstitialAdListener wrapper = MibeFen.addInterstitial(AdSdk.MYTARGET, ad,
                events.app(InterstitialAd.InterstitialAdListener.class), events);
        // An HTML banner with no link; the activity with its WebView is shown before onDisplay so
        // the markup can be verified there.
        ad.setBanner(new AdBanner("c2", "html", "<html></html>", null, null, null));
        wrapper.onLoad(ad);
        events.awaiting("app onLoad");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new WebView(activity));
        wrapper.onDisplay(ad);
        assertEquals(new HashSet<>(Arrays.asList("app onLoad", "app onDisplay", "verified MYTARGET INTERSTITIAL")),
                new HashSet<>(events.awaiting("verified MYTARGET INTERSTITIAL")));
    }

    /** The rewarded loader registered its ad as an interstitial */
    @Test
    public void rewardedIsVerifiedAsRewarded() throws Exception {
        RewardedAd ad = new RewardedAd(8);
        RewardedAd.RewardedAdListener wrapper = MibeFen.addRewardedAd(AdSdk.MYTARGET, ad,
                events.app(RewardedAd.RewardedAdListener.class), events);
        ad.setBanner(new AdBanner("c3", "banner", null, "https://good.example/l", "t", "d"));
        wrapper.onLoad(ad);
        events.awaiting("app onLoad");
        // Looked up under REWARDED, the loader also reports REWARDED.
        assertEquals(AdFormat.REWARDED, registeredAs(AdFormat.REWARDED, ad));
        wrapper.onDisplay(ad);
        wrapper.onReward(new Reward(), ad);
        wrapper.onClick(ad);
        wrapper.onDismiss(ad);
        // The verdict is again recorded before the app's onLoad.
        assertEquals(Arrays.asList("verified MYTARGET REWARDED", "app onLoad", "app onDisplay", "app onReward", "app onClick",
                "app onDismiss"), events.got);
    }

    /** The banner loader registered its view as an interstitial */
    @Test
    public void bannerIsVerifiedAsBannerOnceItsWebViewIsFound() throws Exception {
        MyTargetView view = new MyTargetView(RuntimeEnvironment.getApplication());
        // The view holds its WebView directly, so no activity is built.
        view.addView(new WebView(RuntimeEnvironment.getApplication()));
        MyTargetView.MyTargetViewListener app = events.app(MyTargetView.MyTargetViewListener.class);
        view.setListener(app);
        MyTargetView.MyTargetViewListener wrapper = MibeFen.addBannerView(AdSdk.MYTARGET, view, app, events);
        // After registration, the view's listener is the wrapper, which replaces the app listener
        // set just above.
        assertEquals(wrapper, view.getListener());
        wrapper.onLoad(view);
        // Both waits are needed because the order of these two entries is not fixed; the final
        // check compares sets.
        events.awaiting("verified MYTARGET BANNER");
        events.awaiting("app onLoad");
        assertEquals(AdFormat.BANNER, registeredAs(AdFormat.BANNER, view));
        wrapper.onShow(view);
        wrapper.onClick(view);
        wrapper.onNoAd(new IAdLoadingError() { }, view);
        assertEquals(new HashSet<>(Arrays.asList("verified MYTARGET BANNER", "app onLoad", "app onShow", "app onClick", "app onNoAd")),
                new HashSet<>(events.got));
    }
}
