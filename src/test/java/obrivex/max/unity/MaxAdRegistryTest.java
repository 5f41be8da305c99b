/*
 * Checks that ads created through MaxAdRegistry land in the AppLovin Unity plugin's own maps,
 * still send each event to the plugin, and stay tracked by the MibeFen engine until removeAd.
 * Setup resets the adapter manager's integrated flag and starts the engine with a config naming
 * AppLovin for interstitial and rewarded. It then initializes the plugin on a fresh activity and
 * clears the last results. Tests read the plugin's private maps by field name through plugin, and
 * wait on asynchronous events with await, which pumps the main looper.
 */
package obrivex.max.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Point;
import android.webkit.WebView;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.unity.MaxUnityAdManager;
import com.applovin.mediation.unity.MaxUnityPlugin;
import com.applovin.sdk.AppLovinSdk;
import com.mibefen.sdk.adapter.AdQualityAdapterManager;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.unity.mediation.AHUnityMediators;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import p.haeg.mediation.TrackedAd;
import p.haeg.mediation.AdStateRegistry;
import p.haeg.mediation.EngineFixture;
import p.haeg.mediation.MibeFenSdkManager;

@RunWith(RobolectricTestRunner.class)
public class MaxAdRegistryTest {
    private MaxUnityAdManager adManager;

    @Before
    public void startPlugin() throws Exception {
        // Results are read from the mediation platforms' references once a platform handed in an
        // ad (in this JVM, another test class): a fresh process has none.
        Field integrated = AdQualityAdapterManager.class.getDeclaredField("integrated");
        // The field is private; it is reset on the shared manager instance the engine uses.
        integrated.setAccessible(true);
        ((AtomicBoolean) integrated.get(MibeFenSdkManager.INSTANCE.getAdQualityManager())).set(false);
        // AppLovin is listed under interstitial and rewarded, matching the INTERSTITIAL:APPLOVIN
        // and REWARDED:APPLOVIN keys that are awaited later.
        EngineFixture.startBehindTheCheck("{\"adSdks\":{\"applovin\":{\"desc\":{\"interstitial\":[\"AppLovin\"],\"rewarded\":[\"AppLovin\"]}}},\"mediations\":{}}", "{}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        MaxUnityPlugin.initialize(AppLovinSdk.getInstance(activity));
        // Cleared so getInstance can't return a holder left by an earlier test; adManager is read
        // from the new one.
        AppLovinRefHolder.instance = null;
        adManager = AppLovinRefHolder.getInstance().getAdManager();
        // The last results are static and shared; clearing them makes the containsKey waits see
        // only this test's results.
        AHUnityMediators.getLastResult().clear();
    }

    @SuppressWarnings("unchecked")
    private <T> T plugin(String map, String adUnitId) {
        // Returns the entry for the ad unit from the named private map, or null if there is none;
        // the cast is unchecked, so the caller's type must match that map.
        return ((Map<String, T>) ReflectionHelper.getFieldValue(adManager, map)).get(adUnitId);
    }

    /** Runs the main looper until the condition holds (or 10 s passed). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Returns silently when the 200 rounds of 50 ms run out, so the assertions after each call
        // are what fail. Idling the main looper runs the callbacks that Robolectric's paused
        // looper would otherwise hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * The engine creates a MAX interstitial: its events still reach the plugin; the shown ad is
     * verified, and its result says so while it shows and after it closed.
     */
    @Test
    public void interstitialIsVerifiedAndEveryEventReachesThePlugin() throws Exception {
        MaxAdRegistry.createInterstitial("unit-1");
        MaxInterstitialAd ad = plugin("mInterstitials", "unit-1");
        // A second create for the same unit keeps the existing plugin ad, as the equality check
        // shows.
        MaxAdRegistry.createInterstitial("unit-1");
        assertEquals(ad, plugin("mInterstitials", "unit-1"));

        ad.loadAd();
        await(() -> adManager.sentEvents.contains("OnAdLoadedEvent:unit-1"));
        // Sets up AppLovin's full-screen activity holding a WebView before showAd, so the shown ad
        // has a web view there for the engine.
        Activity adActivity = Robolectric.buildActivity(AppLovinFullscreenActivity.class).setup().get();
        adActivity.setContentView(new WebView(adActivity));
        ad.showAd();
        await(() -> AHUnityMediators.getLastResult().containsKey("INTERSTITIAL:APPLOVIN"));
        assertEquals(AdStateResult.VERIFIED, AHUnityMediators.getLastResult().get("INTERSTITIAL:APPLOVIN").getAdStateResult());
        assertEquals(AdStateResult.VERIFIED, MibeFen.getInterstitialResult(ad).getAdStateResult());

        ad.closeAd();
        // Events are recorded in order, and closing adds exactly one hidden event.
        assertEquals(Arrays.asList("OnAdLoadedEvent:unit-1", "OnAdDisplayedEvent:unit-1", "OnAdHiddenEvent:unit-1"), adManager.sentEvents);
        assertEquals(AdStateResult.VERIFIED, MibeFen.getInterstitialResult(ad).getAdStateResult());

        MaxAdRegistry.removeAd(AdFormat.INTERSTITIAL, "unit-1");
        // After removeAd the ad is no longer tracked, so its result falls back to UNKNOWN.
        assertEquals(AdStateResult.UNKNOWN, MibeFen.getInterstitialResult(ad).getAdStateResult());
    }

    /** Rewarded ads and banners: the plugin still gets every event and the banner's place, a shown rewarded ad is verified (while shown and once closed); removeAd stops tracking. */
    @Test
    public void rewardedAndBannerEventsReachThePluginUntilRemoved() throws Exception {
        MaxAdRegistry.createRewardedAd("unit-2");
        MaxAdRegistry.createBannerView("unit-3", MaxAdFormat.BANNER, "bottom_center", new Point(1, 2));
        MaxRewardedAd rewarded = plugin("mRewardedAds", "unit-2");
        MaxAdView banner = plugin("mAdViews", "unit-3");
        assertEquals("bottom_center", plugin("mAdViewPositions", "unit-3"));
        assertEquals(new Point(1, 2), plugin("mAdViewOffsets", "unit-3"));
        // Banners made by the registry carry this extra parameter set to "true".
        assertEquals("true", banner.getExtraParameter("allow_pause_auto_refresh_immediately"));

        rewarded.loadAd();
        await(() -> adManager.sentEvents.contains("OnAdLoadedEvent:unit-2"));
        banner.loadAd();
        await(() -> adManager.sentEvents.contains("OnAdLoadedEvent:unit-3"));
        Activity adActivity = Robolectric.buildActivity(AppLovinFullscreenActivity.class).setup().get();
        adActivity.setContentView(new WebView(adActivity));
        rewarded.showAd();
        await(() -> AHUnityMediators.getLastResult().containsKey("REWARDED:APPLOVIN"));
        assertEquals(AdStateResult.VERIFIED, MibeFen.getRewardedResult(rewarded).getAdStateResult());
        rewarded.closeAd();
        // Both loads come before the rewarded show, and the reward event falls between displayed
        // and hidden.
        assertEquals(Arrays.asList("OnAdLoadedEvent:unit-2", "OnAdLoadedEvent:unit-3", "OnAdDisplayedEvent:unit-2",
                "OnAdReceivedRewardEvent:unit-2", "OnAdHiddenEvent:unit-2"), adManager.sentEvents);

        AdStateRegistry<TrackedAd> registry = MibeFenSdkManager.INSTANCE.getAdReferences();
        assertEquals(AdStateResult.VERIFIED, MibeFen.getRewardedResult(rewarded).getAdStateResult());
        assertNotNull(registry.getAd(AdFormat.REWARDED, rewarded));
        MaxAdRegistry.removeAd(AdFormat.REWARDED, "unit-2");
        MaxAdRegistry.removeAd(AdFormat.BANNER, "unit-3");
        // removeAd drops each format's entry from the engine's registry.
        assertNull(registry.getAd(AdFormat.REWARDED, rewarded));
        assertNull(registry.getAd(AdFormat.BANNER, banner));
    }
}
