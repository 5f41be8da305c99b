/*
 * Tests AdQualityAdapterManager the way a mediation platform uses it. EngineFixture starts the
 * engine with an ad-SDK list that holds only applovin, two interstitials go through verifyAd, and
 * one of them is then displayed. The listener records each callback as a line in heard, which is a
 * CopyOnWriteArrayList so callbacks from other threads can add while the test reads it. settle
 * gives background work time and runs the Robolectric main looper so callbacks posted there get
 * delivered.
 */
package com.mibefen.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.mibefen.sdk.configuration.AHSdkDebug;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.unity.mediation.AHConfigurationWrapperBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import p.haeg.mediation.EngineFixture;
import p.haeg.mediation.MibeFenSdkManager;

@RunWith(RobolectricTestRunner.class)
public class AdQualityAdapterManagerTest {
    private final List<String> heard = new CopyOnWriteArrayList<>();

    private final AdQualityListener listener = new AdQualityListener() {
        @Override
        public void onAdIncident(Object ad, AdFormat adFormat, String advertiser, int blockId, String blockReason, String creativeId,
                                 AdBlockReason[] reasons, AdBlockReason[] otherReasons, long endTime) {
            heard.add("incident " + advertiser + " " + Arrays.toString(reasons));
        }

        @Override
        public void onAdIncidentOnDisplay(Object ad, AdFormat adFormat, String advertiser, int blockId, String blockReason, String creativeId,
                                          AdBlockReason[] reasons, AdBlockReason[] otherReasons, long endTime) {
            heard.add("incident on display " + advertiser + " " + Arrays.toString(reasons));
        }

        @Override
        public void onAdNotVerified(Object ad, AdFormat adFormat, DirectMediationAdNotVerifyReason reason, int adSdk, String adSdkName, long time) {
            heard.add("not verified " + adSdkName + " " + reason);
        }

        @Override
        public void onAdVerified(Object ad, AdFormat adFormat, int adSdk, String adSdkName, long time) {
            heard.add("verified " + adSdkName);
        }
    };

    /**
     * Each round sleeps 50 ms and then runs the queued main-looper tasks; settle(40) therefore
     * waits at least 2 s.
     */
    private static void settle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * A mediation platform hands in its interstitials: one of a network the configuration lacks is
     * not verified; one AppLovin served is verified once shown, and an incident when it stays on
     * screen past the fullscreen time limit.
     */
    @Test
    public void handedInAdsAreReportedNotVerifiedVerifiedAndIncident() throws Exception {
        // applovin is the only ad SDK listed here, which is why the Vungle ad below is reported as
        // AD_NETWORK_NOT_SUPPORTED.
        EngineFixture.startBehindTheCheck("{\"adSdks\":{\"applovin\":{}},\"mediations\":{}}", "{}");
        // The fifth argument, 1, is a time in seconds (the builder test shows this argument
        // becoming a timeout and a maximum duration), so the shown ad outlives it during settle.
        MibeFenSdkManager.INSTANCE.setConfig(new AHConfigurationWrapperBuilder("key", null, new AHSdkDebug(false), false, 1, null)
                .buildAHSdkConfiguration());
        AdQualityAdapterManager manager = MibeFenSdkManager.INSTANCE.getAdQualityManager();
        Object vungleAd = new Object();
        Object appLovinAd = new Object();

        // Both calls return DO_NOT_WAIT, so the caller goes on at once and results arrive only
        // through the listener.
        assertEquals(VerificationStatus.DO_NOT_WAIT, manager.verifyAd(AdSdk.AUTOMATTIC, AdFormat.INTERSTITIAL, vungleAd, "<html/>",
                AdSdk.VUNGLE, "m-unit", "v-unit", null, null, null, listener, null));
        assertEquals(VerificationStatus.DO_NOT_WAIT, manager.verifyAd(AdSdk.AUTOMATTIC, AdFormat.INTERSTITIAL, appLovinAd, "<html/>",
                AdSdk.APPLOVIN, "m-unit", "a-unit", null, "cid-1", null, listener, null));
        // A real AppLovin fullscreen activity holding a WebView is on screen when onAdDisplayed is
        // called.
        Activity adActivity = Robolectric.buildActivity(AppLovinFullscreenActivity.class).setup().get();
        adActivity.setContentView(new WebView(adActivity));
        manager.onAdDisplayed(AdFormat.INTERSTITIAL, appLovinAd, "<html/>", AdSdk.APPLOVIN, "m-unit", "a-unit", null, "cid-1", null, listener);
        // Forty rounds take about 2 s, which is past the one-second limit.
        settle(40);

        // Both the order and the content are checked: not verified, then verified, then the
        // on-display incident with APP_EXPERIENCE_FORCE_CLOSE_AD. Only the first three entries are
        // compared, so later callbacks do not fail the test.
        assertEquals(Arrays.asList("not verified VUNGLE AD_NETWORK_NOT_SUPPORTED", "verified APPLOVIN",
                "incident on display APPLOVIN [APP_EXPERIENCE_FORCE_CLOSE_AD]"), heard.subList(0, 3));
        assertTrue(manager.isMediationIntegrated());
    }
}
