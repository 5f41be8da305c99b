/*
 * Tests direct mediation. platforms() starts the engine with a Yandex-only config and returns the
 * AdQualityAdapterManager that mediation platforms call. Each test calls verifyAd with the
 * platform, the format, the served response and the served network, and a Calls listener records
 * what the manager reports. The recorded strings are then compared in order. Reports from a test's
 * later verifyAd calls append to the same list, so one assertion checks all of them. The @After
 * hook resets the SDK configuration, which customMediationRunsOnlyInDebug replaces.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.mibefen.sdk.adapter.AdQualityAdapterManager;
import com.mibefen.sdk.adapter.AdQualityListener;
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.adapter.VerificationStatus;
import com.mibefen.sdk.configuration.AHSdkConfiguration;
import com.mibefen.sdk.configuration.AHSdkDebug;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.monetization.ads.base.AdResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Mediation platforms hand their ads to the SDK through AdQualityAdapterManager (Yandex as the served network). */
@RunWith(RobolectricTestRunner.class)
public class MediationPlatformsTest {
    static final String RULES = "{\"domains\":{\"bad.example\":\"1.2#" + AdBlockReason.MALICIOUS_URL.getId() + "\"}}";
    /**
     * Tells the engine where each format's served data lives: interstitial and banner use a
     * "click" key, while rewarded goes through "native" and "ads", and its in_data entry leads to
     * the "xml" key that yandexRewarded fills.
     */
    static final String YANDEX = "{\"adSdks\":{\"yandex\":{"
            + "\"interstitial\":{\"data\":{\"key\":\"click\",\"md\":3}},"
            + "\"rewarded\":{\"data\":{\"key\":\"ads\",\"reg\":\"native\",\"ml\":0,\"rawCidRawData\":\"data\",\"md\":3},"
            + "\"in_data\":{\"reg\":\"vast:payload\",\"rawCidRawData\":\"kind:content\",\"key\":\"xml\"}},"
            + "\"banner\":{\"data\":{\"key\":\"click\",\"md\":3}}}}}";

    /** Records what a mediation platform's listener is told. */
    static class Calls implements AdQualityListener {
        /**
         * Synchronized so that reports added from any thread are kept; its toString gives the "[a,
         * b]" form the tests compare against.
         */
        final List<String> got = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onAdIncident(Object o, AdFormat f, String adv, int id, String r, String cid, AdBlockReason[] a, AdBlockReason[] b, long t) {
            got.add("incident " + f + " " + adv + " " + r);
        }

        @Override
        public void onAdIncidentOnDisplay(Object o, AdFormat f, String adv, int id, String r, String cid, AdBlockReason[] a, AdBlockReason[] b, long t) {
            got.add("incidentOnDisplay " + f + " " + adv + " " + r);
        }

        @Override
        public void onAdNotVerified(Object o, AdFormat f, DirectMediationAdNotVerifyReason r, int sdk, String name, long t) {
            got.add("notVerified " + f + " " + r + " " + name);
        }

        @Override
        public void onAdVerified(Object o, AdFormat f, int sdk, String name, long t) {
            got.add("verified " + f + " " + name);
        }
    }

    private final Calls calls = new Calls();

    /**
     * Restarts the engine on every call, so each test gets a manager over the YANDEX config and
     * the bad.example rule.
     */
    private static AdQualityAdapterManager platforms() {
        EngineFixture.startBehindTheCheck(YANDEX, RULES);
        return MibeFen.useAsDirectMediation();
    }

    @After
    public void clearConfig() {
        // Setting null drops the debug configuration that customMediationRunsOnlyInDebug installs,
        // so later tests do not see it.
        MibeFenSdkManager.INSTANCE.setConfig(null);
    }

    /** A Yandex rewarded ad's served response: its VAST, Base64 inside the JSON where the rewarded config says. */
    private static AdResponse yandexRewarded(String mediaHost) {
        // Puts mediaHost into the MediaFile URL: "cdn.bad.example" falls under the blocked
        // bad.example domain, while "cdn.good.example" does not.
        String vast = "<VAST version=\"3.0\"><Ad><InLine><MediaFile>https://" + mediaHost + "/v.mp4</MediaFile></InLine></Ad></VAST>";
        // NO_WRAP keeps the Base64 text on one line, so it sits inside a JSON string without
        // escapes.
        String b64 = Base64.encodeToString(vast.getBytes(), Base64.NO_WRAP);
        // The nesting follows the YANDEX rewarded entry: native, then ads, then a data item of
        // kind "vast" whose content.payload.xml holds the encoded VAST.
        return new AdResponse("y-unit", "{\"native\":{\"ads\":[{\"id\":\"cr-9\",\"data\":[{\"kind\":\"vast\","
                + "\"content\":{\"payload\":{\"xml\":\"" + b64 + "\"}}}]}]}}");
    }

    @Test
    public void admostInterstitialOfYandexIsBlockedByItsClickUrlAndRewardedVerified() {
        AdQualityAdapterManager platforms = platforms();
        // The click host ads.bad.example is under bad.example, so this interstitial is reported as
        // an incident with MALICIOUS_URL.
        AdResponse ad = new AdResponse("y-unit", "{\"id\":\"cr-1\",\"click\":\"https://ads.bad.example/land\"}");
        VerificationStatus status = platforms.verifyAd(AdSdk.ADMOST, AdFormat.INTERSTITIAL, ad, null, AdSdk.YANDEX,
                "m-unit", "y-unit", null, null, null, calls, null);
        // The status says to wait, yet the incident is already in calls when the list is checked
        // below, with no wait in between.
        assertEquals(VerificationStatus.WAIT_FOR_DIAGNOSING, status);
        platforms.verifyAd(AdSdk.ADMOST, AdFormat.REWARDED, yandexRewarded("cdn.good.example"), null, AdSdk.YANDEX,
                "m-unit", "y-unit", null, null, null, calls, null);
        // The interstitial incident comes first because each report is recorded during its own
        // verifyAd call.
        assertEquals("[incident INTERSTITIAL YANDEX MALICIOUS_URL, verified REWARDED YANDEX]", calls.got.toString());
    }

    @Test
    public void appodealRewardedOfYandexIsBlockedByItsVastAndInterstitialVerified() {
        AdQualityAdapterManager platforms = platforms();
        // Here the block comes from the VAST media host inside the Base64 payload rather than from
        // a click URL.
        VerificationStatus status = platforms.verifyAd(AdSdk.APPODEAL, AdFormat.REWARDED, yandexRewarded("cdn.bad.example"), null, AdSdk.YANDEX,
                "m-unit", "y-unit", null, null, null, calls, null);
        assertEquals(VerificationStatus.WAIT_FOR_DIAGNOSING, status);
        platforms.verifyAd(AdSdk.APPODEAL, AdFormat.INTERSTITIAL, new AdResponse("y-unit", "{\"click\":\"https://good.example/l\"}"), null,
                AdSdk.YANDEX, "m-unit", "y-unit", null, null, null, calls, null);
        assertEquals("[incident REWARDED YANDEX MALICIOUS_URL, verified INTERSTITIAL YANDEX]", calls.got.toString());
    }

    @Test
    public void automatticInterstitialOfAnUnconfiguredNetworkIsNotVerified() {
        // VUNGLE has no entry in the YANDEX config, so the manager returns DO_NOT_WAIT and reports
        // AD_NETWORK_NOT_SUPPORTED.
        VerificationStatus status = platforms().verifyAd(AdSdk.AUTOMATTIC, AdFormat.INTERSTITIAL, new Object(), null, AdSdk.VUNGLE,
                "m-unit", "v-unit", null, null, null, calls, null);
        assertEquals(VerificationStatus.DO_NOT_WAIT, status);
        assertEquals("[notVerified INTERSTITIAL AD_NETWORK_NOT_SUPPORTED VUNGLE]", calls.got.toString());
    }

    @Test
    public void customMediationRunsOnlyInDebug() {
        AdQualityAdapterManager platforms = platforms();
        AdResponse ad = new AdResponse("y-unit", "{\"click\":\"https://good.example/land\"}");
        // With debug off, CUSTOM still stores a verifier for the ad, but that verifier gets no ad
        // listener and nothing is reported.
        MibeFenSdkManager.INSTANCE.setConfig(new AHSdkConfiguration.Builder("k").withDebugConfig(new AHSdkDebug(false)).build());
        assertEquals(VerificationStatus.DO_NOT_WAIT, platforms.verifyAd(AdSdk.CUSTOM, AdFormat.BANNER, ad, null, AdSdk.YANDEX,
                "m-unit", "y-unit", null, null, null, calls, null));
        // The ad response is the key the verifier is stored under, so the second verifyAd below
        // works on this same verifier.
        CustomMediationVerifier verifier = (CustomMediationVerifier) platforms.getDirectMediationAdReferences().getAd(AdFormat.BANNER, ad);
        assertEquals(null, verifier.adListener);

        // With debug on, verifyAd on the same ad attaches a Yandex banner listener to the existing
        // verifier, and calls still receives nothing.
        MibeFenSdkManager.INSTANCE.setConfig(new AHSdkConfiguration.Builder("k").withDebugConfig(new AHSdkDebug(true)).build());
        platforms.verifyAd(AdSdk.CUSTOM, AdFormat.BANNER, ad, null, AdSdk.YANDEX, "m-unit", "y-unit", null, null, null, calls, null);
        assertTrue(verifier.adListener instanceof YandexBannerAdData);
        assertEquals("[]", calls.got.toString());
    }

    @Test
    public void mesonInterstitialOfYandexIsVerifiedThenShown() {
        AdQualityAdapterManager platforms = platforms();
        AdResponse ad = new AdResponse("y-unit", "{\"id\":\"cr-2\",\"click\":\"https://good.example/land\"}");
        // The extras map supplies "ad_unit_id", which later appears as the placement in the
        // verifier's request params.
        VerificationStatus status = platforms.verifyAd(AdSdk.MESON, AdFormat.INTERSTITIAL, ad, null, AdSdk.YANDEX,
                "m-unit", "y-unit", null, null, Collections.singletonMap("ad_unit_id", "meson-unit"), calls, null);
        assertEquals(VerificationStatus.WAIT_FOR_DIAGNOSING, status);
        assertEquals("[verified INTERSTITIAL YANDEX]", calls.got.toString());

        // A separate listener for the display step, so its reports stay apart from the
        // verification result already in calls.
        Calls display = new Calls();
        // Reporting the display flags the events bridge as shown and sets the mediation event's
        // display flag, both checked below.
        platforms.onAdDisplayed(AdFormat.INTERSTITIAL, ad, null, AdSdk.YANDEX, "m-unit", "y-unit", null, null, null, display);
        InterstitialVerifier verifier = (InterstitialVerifier) platforms.getDirectMediationAdReferences().getAd(AdFormat.INTERSTITIAL, ad);
        assertEquals("meson-unit", verifier.adRequestHolder.getAdNetworkParams().getExtraData().getPlacement());
        assertTrue(verifier.adRequestHolder.getAdNetworkParams().getEventsBridge().isShown());
        assertTrue(verifier.mediationEvent.isOnDisplay.get());
    }

    @Test
    public void xmediatorInterstitialOfYandexIsVerified() {
        // A clean click URL gives XMediator the same outcome as the other platforms: a wait status
        // and an immediate verified report.
        AdResponse ad = new AdResponse("y-unit", "{\"id\":\"cr-3\",\"click\":\"https://good.example/land\"}");
        VerificationStatus status = platforms().verifyAd(AdSdk.XMEDIATOR, AdFormat.INTERSTITIAL, ad, null, AdSdk.YANDEX,
                "m-unit", "y-unit", null, null, null, calls, null);
        assertEquals(VerificationStatus.WAIT_FOR_DIAGNOSING, status);
        assertEquals("[verified INTERSTITIAL YANDEX]", calls.got.toString());
    }
}
