/*
 * Drives Chartboost ads through MibeFen's direct mediation calls as the ADMOST platform would, and
 * records what the platform's AdQualityListener is told in got. Each test starts the engine with
 * CONFIG and RULES and passes the ad to verifyAd. For formats checked on screen it then reports
 * the display with onAdDisplayed. idle() runs the main looper until the listener has heard
 * something. The interstitial is judged from its served "adm" markup, the rewarded ad without a
 * web view is left to its display, and the banner is verified once its web view shows.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.chartboost.sdk.ads.Banner;
import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.view.CBImpressionActivity;
import com.mibefen.sdk.adapter.AdQualityListener;
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Chartboost ads as a mediation platform hands them in for verification. */
@RunWith(RobolectricTestRunner.class)
public class ChartboostNetworkTest {
    /**
     * The interstitial is checked from its response data ("adm", with "crid" among the keys);
     * rewarded and banner use web view settings.
     */
    static final String CONFIG = "{\"adSdks\":{\"chartboost\":{\"interstitial\":{\"data\":{\"me\":\"adm\",\"keys\":[\"adm\",\"crid\"],\"md\":3}},"
            + "\"rewarded\":{\"wv\":{\"md\":3}},\"banner\":{\"wv\":{\"md\":3}}}}}";
    /**
     * Blocks bad.example and its subdomains, so the MediaFile on cdn.bad.example in the
     * interstitial's VAST matches.
     */
    static final String RULES = "{\"domains\":{\"bad.example\":\"1.2#" + AdBlockReason.MALICIOUS_URL.getId() + "\"}}";

    /** What the mediation platform's listener is told. */
    final List<String> got = Collections.synchronizedList(new ArrayList<>());
    /**
     * Each callback adds one string naming the event and the format; an incident also carries the
     * creative id and the reason string, for example "incident INTERSTITIAL cb-7 MALICIOUS_URL".
     */
    final AdQualityListener platform = new AdQualityListener() {
        public void onAdIncident(Object o, AdFormat f, String adv, int id, String r, String cid, AdBlockReason[] a, AdBlockReason[] b, long t) {
            got.add("incident " + f + " " + cid + " " + r);
        }
        public void onAdIncidentOnDisplay(Object o, AdFormat f, String adv, int id, String r, String cid, AdBlockReason[] a, AdBlockReason[] b, long t) {
            got.add("incidentOnDisplay " + f);
        }
        public void onAdNotVerified(Object o, AdFormat f, DirectMediationAdNotVerifyReason r, int sdk, String name, long t) {
            got.add("notVerified " + f + " " + r);
        }
        public void onAdVerified(Object o, AdFormat f, int sdk, String name, long t) {
            got.add("verified " + f);
        }
    };

    /** Runs the main looper until the platform heard something (or 5 s passed). */
    void idle() throws InterruptedException {
        // Stops as soon as got has any entry (at most 300 rounds of 100 ms), and the assertions
        // compare whatever has arrived by then.
        for (int i = 0; i < 300 && got.isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void vastInterstitialIsBlockedByItsResponseAndItsActivityCloses() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        Interstitial ad = new Interstitial("level-end");
        // The served JSON's crid "cb-7" becomes the incident's creative id; its adm holds VAST
        // whose MediaFile is on a blocked host.
        ad.setServed("{\"impid\":\"i-1\",\"crid\":\"cb-7\",\"adm\":\"<VAST version=\\\"3.0\\\"><MediaFile>https://cdn.bad.example/v.mp4</MediaFile></VAST>\"}");
        MibeFen.useAsDirectMediation().verifyAd(AdSdk.ADMOST, AdFormat.INTERSTITIAL, ad, null, AdSdk.CHARTBOOST,
                "m-unit", "cb-unit", null, null, null, platform, null);
        // The impression activity is built before onAdDisplayed, so the block has an activity to
        // close; the test expects that activity to be finishing.
        CBImpressionActivity activity = Robolectric.buildActivity(CBImpressionActivity.class).setup().get();
        MibeFen.useAsDirectMediation().onAdDisplayed(AdFormat.INTERSTITIAL, ad, null, AdSdk.CHARTBOOST,
                "m-unit", "cb-unit", null, null, null, platform);
        idle();
        assertEquals("[incident INTERSTITIAL cb-7 MALICIOUS_URL]", got.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardedWithoutAWebViewIsReportedNotVerifiedAsRewarded() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        Rewarded ad = new Rewarded("level-end");
        // No web view is ever attached and no display is reported; the expected answer is
        // AD_VALIDATED_ON_DISPLAY.
        MibeFen.useAsDirectMediation().verifyAd(AdSdk.ADMOST, AdFormat.REWARDED, ad, null, AdSdk.CHARTBOOST,
                "m-unit", "cb-unit", null, null, null, platform, null);
        idle();
        assertEquals("[notVerified REWARDED AD_VALIDATED_ON_DISPLAY]", got.toString());
    }

    @Test
    public void bannerIsVerifiedOnceItsWebViewShows() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        Banner ad = new Banner(RuntimeEnvironment.getApplication());
        // The WebView is added before verifyAd, and the verdict is awaited only after
        // onAdDisplayed.
        ad.addView(new WebView(RuntimeEnvironment.getApplication()));
        MibeFen.useAsDirectMediation().verifyAd(AdSdk.ADMOST, AdFormat.BANNER, ad, null, AdSdk.CHARTBOOST,
                "m-unit", "cb-unit", null, null, null, platform, null);
        MibeFen.useAsDirectMediation().onAdDisplayed(AdFormat.BANNER, ad, null, AdSdk.CHARTBOOST,
                "m-unit", "cb-unit", null, null, null, platform);
        idle();
        assertEquals("[verified BANNER]", got.toString());
    }
}
