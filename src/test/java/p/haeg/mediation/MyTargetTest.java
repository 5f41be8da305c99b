package p.haeg.mediation;

import static org.junit.Assert.assertEquals;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.MibeFen;
import com.my.target.ads.InterstitialAd;
import com.my.target.ads.RewardedAd;
import com.my.target.common.models.AdBanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyTargetTest {
    private static final String DATA = "{\"data\":{\"key\":\"id\",\"md\":2}}";
    private final AdEventsRecorder app = new AdEventsRecorder();

    @Before
    public void startBehindTheCheck() {
        EngineFixture.startBehindTheCheck("{\"adSdks\":{\"mytarget\":{\"interstitial\":" + DATA + ",\"rewarded\":" + DATA
                + ",\"banner\":" + DATA + "}}}", "{\"domains\":{\"bad.example\":\"1.0#1\"}}");
    }

    @Test
    public void interstitialWithJsonMarkupIsBlockedByItsLink() throws Exception {
        InterstitialAd ad = new InterstitialAd(7);
        InterstitialAd.InterstitialAdListener wrapper = MibeFen.addInterstitial(AdSdk.MYTARGET, ad,
                app.listener(InterstitialAd.InterstitialAdListener.class), app.outcome());
        ad.setBanner(new AdBanner("c1", "banner", null, "https://ads.bad.example/l", "t", "d"));
        wrapper.onLoad(ad);
        app.await("onLoad");
        app.await("onAdBlocked INTERSTITIAL");
        wrapper.onDisplay(ad);
        wrapper.onClick(ad);
        wrapper.onVideoCompleted(ad);
        wrapper.onDismiss(ad);
        wrapper.onNoAd(null, ad);
        assertEquals(Arrays.asList("onLoad", "onAdBlocked INTERSTITIAL", "onDisplay", "onClick", "onVideoCompleted",
                "onDismiss", "onNoAd"), app.events);
    }

    @Test
    public void rewardedIsRegisteredAsRewardedAndVerified() throws Exception {
        RewardedAd ad = new RewardedAd(8);
        RewardedAd.RewardedAdListener wrapper = MibeFen.addRewardedAd(AdSdk.MYTARGET, ad,
                app.listener(RewardedAd.RewardedAdListener.class), app.outcome());
        ad.setBanner(new AdBanner("c2", "banner", null, "https://good.example/l", "t", "d"));
        wrapper.onLoad(ad);
        app.await("onAdVerified REWARDED");
        wrapper.onDisplay(ad);
        wrapper.onReward(null, ad);
        wrapper.onClick(ad);
        wrapper.onDismiss(ad);
        assertEquals(Arrays.asList("onAdVerified REWARDED", "onLoad", "onDisplay", "onReward", "onClick", "onDismiss"),
                app.events);
    }
}
