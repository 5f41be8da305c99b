/*
 * Covers AdMob and Ad Manager (GAM) interstitial, rewarded, rewarded interstitial and banner ads.
 * The tests check that MibeFen's wrappers pass load and fullscreen callbacks on to the app while
 * the engine verifies or blocks the ad. In most fullscreen tests, the app's onAdLoaded sets its
 * own FullScreenContentCallback on the loaded ad. The test then shows the ad through
 * ad.getFullScreenContentCallback(), and the expected events show that the engine still hears the
 * show. adActivity supplies the AdActivity, with a web view, that verification searches. The
 * adapter names placed in ResponseInfo match the "desc" lists in CONFIG.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.mediators.admob.rewardedinterstitial.AHAdmobRewardedInterstitialAd;
import com.mibefen.sdk.engine.mediators.gam.rewarded.AHGamRewardedAd;
import com.mibefen.sdk.engine.mediators.gam.rewardedinterstitial.AHGAMRewardedInterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GoogleNetworkTest {
    /**
     * For each network, "desc" lists per format the adapter class names that the tests'
     * ResponseInfo objects carry. The wv entries exist at network level and per format. "spl"
     * names bad.example, which only the GAM rewarded unit contains.
     */
    static final String CONFIG = "{\"adSdks\":{\"admob\":{\"desc\":{\"interstitial\":[\"com.google.ads.mediation.admob.AdMobAdapter\"],\"rewarded_interstitial\":[\"com.google.ads.mediation.admob.AdMobAdapter\"],\"rewarded\":[\"com.google.ads.mediation.admob.AdMobAdapter\"]},"
            + "\"interstitial\":{\"wv\":{\"md\":6}},\"rewarded\":{\"wv\":{\"md\":6}},\"wv\":{\"md\":6}},"
            + "\"gam\":{\"desc\":{\"interstitial\":[\"GamAdapter\"],\"rewarded_interstitial\":[\"GamAdapter\"],\"rewarded\":[\"GamAdapter\"],\"banner\":[\"GamBanner\"]},\"rewarded\":{\"wv\":{\"md\":6}},\"interstitial\":{\"wv\":{\"md\":6}},\"banner\":{\"wv\":{\"md\":3}},\"wv\":{\"md\":6}}},\"spl\":[\"bad.example\"]}";
    /**
     * The GAM rewarded test expects a match on this rule to be reported as MALICIOUS_URL.
     */
    static final String BLOCK_LIST = "{\"domains\":{\"bad.example\":\"1.2#1\"}}";

    /**
     * Holds both the app's records, added by the anonymous callbacks below, and the engine's
     * verdicts.
     */
    final AdEvents events = new AdEvents();

    @Test
    public void admobInterstitialIsVerifiedInItsActivity() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, BLOCK_LIST);
        // The adapter name given here matches CONFIG's admob interstitial entry.
        InterstitialAd ad = new InterstitialAd("unit-1", new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter", null));
        InterstitialAdLoadCallback app = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd loaded) {
                events.add("app loaded");
                // The app sets its own fullscreen callback when told of the load. The expected set
                // below shows that the show still reaches both the app and the engine.
                loaded.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        events.add("app shown");
                    }
                });
            }
        };
        InterstitialAdLoadCallback wrapper = MibeFen.addInterstitial(AdSdk.ADMOB, ad, app, events);
        // The wrapper must be a separate callback object; if the app's own callback came back, the
        // engine would hear nothing.
        assertNotSame(app, wrapper);
        wrapper.onAdLoaded(ad);
        // The activity and its web view must exist before the show, because that is where
        // verification looks.
        adActivity();
        ad.getFullScreenContentCallback().onAdShowedFullScreenContent();
        events.awaiting("verified ADMOB INTERSTITIAL");
        // The verified event arrives on its own, so the test waits for it and compares as a set.
        assertEquals(AdEvents.set("app loaded", "app shown", "verified ADMOB INTERSTITIAL"), events.heard());
    }

    /**
     * Builds and starts an AdActivity and sets its content to a frame holding a WebView. The
     * fullscreen tests call this just before showing their ad.
     */
    static Activity adActivity() {
        Activity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.addView(new WebView(activity));
        activity.setContentView(root);
        return activity;
    }

    /** A GAM rewarded ad whose unit matches a blocked "spl" entry is blocked; the app hears its dismissal once. */
    @Test
    public void gamRewardedIsBlockedAndDismissedOnce() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, BLOCK_LIST);
        // The holder is what goes to addRewardedAd; the RewardedAd itself reaches the wrapper only
        // through onAdLoaded.
        AHGamRewardedAd holder = new AHGamRewardedAd();
        // The unit id contains bad.example, which matches the "spl" entry. The adapter name
        // arrives through the AdapterResponseInfo list instead of the first argument.
        RewardedAd ad = new RewardedAd("/1/bad.example/r", new ResponseInfo(null,
                Collections.singletonList(new AdapterResponseInfo("GamAdapter", null, null))));
        RewardedAdLoadCallback app = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd loaded) {
                events.add("app loaded");
                loaded.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        events.add("app dismissed");
                    }
                });
            }
        };
        RewardedAdLoadCallback wrapper = MibeFen.addRewardedAd(AdSdk.GAM, holder, app, events);
        wrapper.onAdLoaded(ad);
        // The app's load is awaited, so its fullscreen callback is in place before the show.
        events.awaiting("app loaded");
        adActivity();
        ad.getFullScreenContentCallback().onAdShowedFullScreenContent();
        // The block is reported on show, and only after that does the test dismiss the ad.
        events.awaiting("blocked GAM REWARDED [MALICIOUS_URL]");
        ad.getFullScreenContentCallback().onAdDismissedFullScreenContent();
        events.awaiting("app dismissed");
        // The sleep and the idled main looper give any second dismissal time to arrive. The exact
        // list then proves the app heard the dismissal once.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("app loaded", "blocked GAM REWARDED [MALICIOUS_URL]", "app dismissed"), events.got);
    }

    /** The banner view gets the wrapping listener; the banner's web view is found on load. */
    @Test
    public void gamBannerIsVerifiedByItsWebView() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, BLOCK_LIST);
        AdManagerAdView view = new AdManagerAdView(RuntimeEnvironment.getApplication());
        // Unlike the rewarded unit, this id holds no bad.example, so the banner is verified rather
        // than blocked.
        view.setAdUnitId("/1/banner");
        view.setResponseInfo(new ResponseInfo("GamBanner", null));
        view.addView(new WebView(RuntimeEnvironment.getApplication()));
        AdListener app = new AdListener() {
            @Override
            public void onAdLoaded() {
                events.add("app loaded");
            }
        };
        // The app sets its listener on the view first. addBannerView swaps in a wrapper, which the
        // next assertion checks and the test then calls directly.
        view.setAdListener(app);
        MibeFen.addBannerView(AdSdk.GAM, view, app, events);
        assertNotSame(app, view.getAdListener());
        view.getAdListener().onAdLoaded();
        events.awaiting("verified GAM BANNER");
        events.awaiting("app loaded");
        // Verification and the app's load may arrive in either order, so both are awaited and then
        // compared as a set.
        assertEquals(AdEvents.set("verified GAM BANNER", "app loaded"), events.heard());
    }

    /** AdMob's rewarded interstitial goes through the rewarded-interstitial factory. */
    @Test
    public void admobRewardedInterstitialIsVerified() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, BLOCK_LIST);
        AHAdmobRewardedInterstitialAd holder = new AHAdmobRewardedInterstitialAd();
        RewardedInterstitialAd ad = new RewardedInterstitialAd("ri-1", new ResponseInfo(null,
                Collections.singletonList(new AdapterResponseInfo("com.google.ads.mediation.admob.AdMobAdapter", null, null))));
        RewardedInterstitialAdLoadCallback app = new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedInterstitialAd loaded) {
                events.add("app loaded");
            }
        };
        // This test calls RewardedMediationFactory directly with MediationParams instead of going
        // through MibeFen. getAd returns the wrapping callback, which is cast to the load callback
        // type.
        RewardedInterstitialAdLoadCallback wrapper = (RewardedInterstitialAdLoadCallback) RewardedMediationFactory.Factory
                .from(new MediationParams(AdSdk.ADMOB, holder, null, app, events, null)).getAd();
        wrapper.onAdLoaded(ad);
        events.awaiting("app loaded");
        adActivity();
        ad.getFullScreenContentCallback().onAdShowedFullScreenContent();
        // awaiting returns the events recorded so far. The list therefore also checks that the
        // app's load came before verification.
        assertEquals(Arrays.asList("app loaded", "verified ADMOB REWARDED_INTERSTITIAL"), events.awaiting("verified ADMOB REWARDED_INTERSTITIAL"));
    }

    /** GAM's rewarded interstitial is reported as a rewarded interstitial, not as a rewarded ad. */
    @Test
    public void gamRewardedInterstitialIsVerifiedAsOne() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, BLOCK_LIST);
        RewardedInterstitialAd ad = new RewardedInterstitialAd("/1/ri", new ResponseInfo(null,
                Collections.singletonList(new AdapterResponseInfo("GamAdapter", null, null))));
        RewardedInterstitialAdLoadCallback app = new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedInterstitialAd loaded) {
                events.add("app loaded");
            }
        };
        // Passing the GAM rewarded interstitial holder is expected to name the format
        // REWARDED_INTERSTITIAL in the event, not REWARDED.
        RewardedInterstitialAdLoadCallback wrapper = (RewardedInterstitialAdLoadCallback) RewardedMediationFactory.Factory
                .from(new MediationParams(AdSdk.GAM, new AHGAMRewardedInterstitialAd(), null, app, events, null)).getAd();
        wrapper.onAdLoaded(ad);
        events.awaiting("app loaded");
        adActivity();
        ad.getFullScreenContentCallback().onAdShowedFullScreenContent();
        assertEquals(Arrays.asList("app loaded", "verified GAM REWARDED_INTERSTITIAL"), events.awaiting("verified GAM REWARDED_INTERSTITIAL"));
    }

    /** The app sets its fullscreen callback when told of the load; the wrapper still hears the show. */
    @Test
    public void gamInterstitialIsVerifiedInItsActivity() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, BLOCK_LIST);
        // The adapter name is given directly here and matches the gam interstitial entry.
        AdManagerInterstitialAd ad = new AdManagerInterstitialAd("/1/i", new ResponseInfo("GamAdapter", null));
        AdManagerInterstitialAdLoadCallback app = new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(AdManagerInterstitialAd loaded) {
                events.add("app loaded");
                loaded.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        events.add("app shown");
                    }
                });
            }
        };
        AdManagerInterstitialAdLoadCallback wrapper = MibeFen.addInterstitial(AdSdk.GAM, ad, app, events);
        wrapper.onAdLoaded(ad);
        adActivity();
        // The show goes through whatever callback the app set on load, and the wrapper must still
        // hear it.
        ad.getFullScreenContentCallback().onAdShowedFullScreenContent();
        events.awaiting("verified GAM INTERSTITIAL");
        assertEquals(AdEvents.set("app loaded", "app shown", "verified GAM INTERSTITIAL"), events.heard());
    }

    /** AdMob's rewarded ad is registered as itself; the app's fullscreen callback still hears the show. */
    @Test
    public void admobRewardedIsVerifiedInItsActivity() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, BLOCK_LIST);
        // The ad itself, not a holder, is passed to addRewardedAd below.
        RewardedAd ad = new RewardedAd("r-1", new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter", null));
        RewardedAdLoadCallback app = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd loaded) {
                events.add("app loaded");
                loaded.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        events.add("app shown");
                    }
                });
            }
        };
        RewardedAdLoadCallback wrapper = MibeFen.addRewardedAd(AdSdk.ADMOB, ad, app, events);
        wrapper.onAdLoaded(ad);
        adActivity();
        ad.getFullScreenContentCallback().onAdShowedFullScreenContent();
        events.awaiting("verified ADMOB REWARDED");
        // Verification arrives on its own after the show, so the set comparison ignores order.
        assertEquals(AdEvents.set("app loaded", "app shown", "verified ADMOB REWARDED"), events.heard());
    }
}
