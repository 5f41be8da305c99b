/*
 * Runs Vungle banner, rewarded and interstitial ads through MibeFen under Robolectric and checks
 * which app callbacks and verdicts AdEvents records. For those three formats MibeFen returns a
 * PlayAdCallback wrapper. The test calls that wrapper as Vungle would; each call is expected to
 * reach the app's callback and to lead to a check that finds the ad's WebView or served content.
 * The last test goes through the direct-mediation entry instead: it hands in a served
 * Advertisement, and an AdQualityListener proxy records what the mediation platform is told.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.mibefen.sdk.adapter.AdQualityListener;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.vungle.interstitial.VungleInterstitialAd;
import com.mibefen.sdk.engine.mediators.vungle.rewarded.VungleRewardedAd;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.model.Advertisement;
import com.vungle.warren.ui.VungleActivity;
import com.vungle.warren.ui.view.VungleBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VungleNetworkTest {
    /**
     * The interstitial's adv section names the "campaign" and "url" keys read from the served ad
     * JSON. Its "value" of campaign matches the campaign id the last test expects in the incident.
     */
    static final String CONFIG = "{\"adSdks\":{\"vungle\":{\"banner\":{\"wv\":{\"md\":6},\"urls\":{\"md\":6}},\"rewarded\":{\"md\":10},\"interstitial\":{\"wv\":{\"md\":10},\"adv\":{\"me\":\"campaign\",\"keys\":[\"campaign\",\"url\"],\"value\":\"campaign\",\"md\":2}}}}}";
    /**
     * Blocks the bad.example domain; the part after "#" is MALICIOUS_URL's id, the reason that
     * blocked events name.
     */
    static final String RULES = "{\"domains\":{\"bad.example\":\"1.2#" + AdBlockReason.MALICIOUS_URL.getId() + "\"}}";

    final AdEvents events = new AdEvents();

    /** The app's own Vungle play callback. */
    final PlayAdCallback app = events.app(PlayAdCallback.class);

    @Test
    public void bannerIsVerifiedThenBlockedByAUrlItHolds() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        VungleBanner banner = new VungleBanner(RuntimeEnvironment.getApplication());
        VungleBannerView view = new VungleBannerView(RuntimeEnvironment.getApplication());
        view.addView(new WebView(RuntimeEnvironment.getApplication()));
        banner.addView(view);
        // The served HTML links to ads.bad.example, so after it is first verified the banner is
        // expected to be blocked for that URL.
        banner.setServed("<html><a href=\"https://ads.bad.example/land\">x</a></html>");
        // The wrapper passes each call on to the app callback, which is why "app onAdStart" and
        // the others appear among the heard events.
        PlayAdCallback wrapper = MibeFen.addBannerView(AdSdk.VUNGLE, banner, app, events);
        wrapper.onAdStart("p1");
        wrapper.onAdViewed("p1");
        wrapper.onAdClick("p1");
        events.awaiting("verified VUNGLE BANNER");
        // Both verdicts are awaited before the assert, since the checks report through AdEvents
        // rather than returning.
        events.awaiting("blocked VUNGLE BANNER [MALICIOUS_URL]");
        assertEquals(AdEvents.set("app onAdStart", "app onAdViewed", "app onAdClick", "verified VUNGLE BANNER", "blocked VUNGLE BANNER [MALICIOUS_URL]"), events.heard());
    }

    @Test
    public void rewardedIsVerifiedInItsActivity() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        VungleRewardedAd ad = new VungleRewardedAd("p2");
        PlayAdCallback wrapper = MibeFen.addRewardedAd(AdSdk.VUNGLE, ad, app, events);
        // The ad's WebView sits in the content view of a VungleActivity built here, which is where
        // verification on start is expected to find it.
        VungleActivity activity = Robolectric.buildActivity(VungleActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.addView(new WebView(activity));
        activity.setContentView(root);
        wrapper.onAdStart("p2");
        // The verdict is awaited before the reward and end calls, so all four events are recorded
        // by the assert.
        events.awaiting("verified VUNGLE REWARDED");
        wrapper.onAdRewarded("p2");
        wrapper.onAdEnd("p2", true, false);
        assertEquals(AdEvents.set("app onAdStart", "verified VUNGLE REWARDED", "app onAdRewarded", "app onAdEnd"), events.heard());
    }

    @Test
    public void interstitialIsVerifiedInItsActivityOnceViewed() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        VungleInterstitialAd ad = new VungleInterstitialAd("p3");
        PlayAdCallback wrapper = MibeFen.addInterstitial(AdSdk.VUNGLE, ad, app, events);
        VungleActivity activity = Robolectric.buildActivity(VungleActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.addView(new WebView(activity));
        activity.setContentView(root);
        wrapper.onAdStart("p3");
        wrapper.onAdViewed("p3");
        // The interstitial is expected to be verified once viewed, so the verdict is awaited after
        // onAdViewed and before onAdEnd.
        events.awaiting("verified VUNGLE INTERSTITIAL");
        wrapper.onAdEnd("p3");
        assertEquals(AdEvents.set("app onAdStart", "app onAdViewed", "verified VUNGLE INTERSTITIAL", "app onAdEnd"), events.heard());
    }

    /** A mediation platform hands in Vungle's served ad: its JSON is checked, and a blocked ad's activity closes. */
    @Test
    public void mediatedInterstitialIsBlockedByItsJsonAndItsActivityCloses() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        // The served ad's JSON has "campaign" cmp-4, the id named in the incident, and a "url" on
        // cdn.bad.example, a blocked domain.
        Advertisement ad = new Advertisement("{\"campaign\":\"cmp-4\",\"url\":\"https://cdn.bad.example/ad.zip\"}");
        List<String> platform = new ArrayList<>();
        // Each call is recorded as the method name, args[1] and, for onAdIncident methods,
        // args[5]. The expected "onAdIncidentOnDisplay INTERSTITIAL cmp-4" therefore has the
        // format in args[1] and the campaign in args[5].
        AdQualityListener listener = (AdQualityListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{AdQualityListener.class},
                (proxy, method, args) -> platform.add(method.getName() + " " + args[1] + " " + (method.getName().startsWith("onAdIncident") ? args[5] : "")));
        MibeFen.useAsDirectMediation().verifyAd(AdSdk.ADMOST, AdFormat.INTERSTITIAL, ad, null, AdSdk.VUNGLE,
                "m-unit", "v-unit", null, null, null, listener, null);
        // The activity is built before onAdDisplayed so that a blocked ad's activity exists to be
        // finished, as the last assert checks.
        VungleActivity activity = Robolectric.buildActivity(VungleActivity.class).setup().get();
        MibeFen.useAsDirectMediation().onAdDisplayed(AdFormat.INTERSTITIAL, ad, null, AdSdk.VUNGLE,
                "m-unit", "v-unit", null, null, null, listener);
        assertTrue(platform.contains("onAdIncidentOnDisplay INTERSTITIAL cmp-4"));
        assertTrue(activity.isFinishing());
    }
}
