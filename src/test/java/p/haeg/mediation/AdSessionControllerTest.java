/*
 * Exercises the session controller that queues incident reports for an interstitial served by
 * AppLovin through MAX, and the enricher those reports pass through. session() starts the engine
 * with a given block list and builds a controller wired to a fresh EventBus and a
 * WebViewAdPresenter; report() feeds it one MALICIOUS_URL match, either as a block or as a report.
 * The tests read pendingQueue to see which reports went out at once and which still wait for the
 * ad's tag or for the user's consumption of the ad. One test drives a WebView's script callbacks
 * by hand to complete a page check.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdSessionControllerTest {
    /**
     * Stands for the network's ad; the presenter, the reports and the ON_USER_CONSUMED event all
     * name this same object, so they refer to one ad.
     */
    private final Object ad = new Object();

    private AdSessionController session(String blockList) {
        EngineFixture.startBehindTheCheck("{}", blockList);
        AdSessionController session = new AdSessionController(AdFormat.INTERSTITIAL, new EventBus(AppScopeProvider.INSTANCE.getScope()), false, false, false);
        // The presenter names APPLOVIN as the serving network, inside a MAX instance for the same
        // ad and the unit "unit" given to init.
        session.init("unit", new WebViewAdPresenter(AdSdk.APPLOVIN, ad, new AdInstance(AdSdk.MAX, ad, AdFormat.INTERSTITIAL, "unit")), null, null);
        return session;
    }

    private void report(AdSessionController session, boolean block) throws Exception {
        // The rule string's prefix follows the flag: "1.0#" when blocking and "0.1#" otherwise,
        // followed by MALICIOUS_URL's id.
        BlockMatch match = new BlockMatch(true, "https://bad.example/x", "bad.example", (block ? "1.0#" : "0.1#") + AdBlockReason.MALICIOUS_URL.getId(), true);
        session.reportMatch(ad, new JSONObject("{\"u\":\"https://bad.example/x\"}"), match, block, false);
    }

    /**
     * A block is reported at once and a mere report once the ad's tag came back; with the block
     * list's user-consumed gate ("duc") both wait until the user consumed the ad.
     */
    @Test
    public void reportsWaitForTheAdsEndAndTheUsersConsumption() throws Exception {
        AdSessionController session = session("{}");
        report(session, true);
        // A block leaves nothing queued; it is sent at once.
        assertEquals(0, session.pendingQueue.size());
        report(session, false);
        // A report-only match is held in the queue until the ad's tag arrives.
        assertEquals(1, session.pendingQueue.size());
        EventResult<String> tag = new EventResult<>();
        tag.add("bid-1");
        // Handing over a result that holds the bid tag releases the held report and empties the
        // queue.
        session.setEventCallback(tag);
        assertEquals(0, session.pendingQueue.size());

        // With "duc" set even a block is held: the tag has already been given, yet the report
        // stays queued until ON_USER_CONSUMED is emitted for the same ad.
        AdSessionController gated = session("{\"duc\":true}");
        report(gated, true);
        gated.setEventCallback(tag);
        assertEquals(1, gated.pendingQueue.size());
        MibeFenSdkManager.INSTANCE.getAdHandler().emit(AdEventType.ON_USER_CONSUMED, ad);
        // The release happens off the test thread, so the queue is polled every 25 ms for up to
        // 400 rounds (10 s).
        for (int i = 0; i < 400 && gated.pendingQueue.size() > 0; i++) Thread.sleep(25);
        assertEquals(0, gated.pendingQueue.size());
    }

    /**
     * A page whose URL matches only a report rule is reported (the report waits for the ad's end)
     * once the page answered for its location, tag and HTML; its ad's activity stays open.
     */
    @Test
    public void aReportOnlyPageIsReportedAndItsAdKeptOpen() {
        // The bad.example rule here uses a "0.2#" prefix, which the test expects to act as
        // report-only.
        AdSessionController session = session("{\"domains\":{\"bad.example\":\"0.2#" + AdBlockReason.MALICIOUS_URL.getId() + "\"}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The session's ad view is tied to this activity so the test can later check that the
        // activity was not finished.
        session.adView.setActivity(activity);
        WebViewAdMonitor renderer = new WebViewAdMonitor(null, AdFormat.INTERSTITIAL, ad, null, false);
        renderer.attach(session.adView, session);
        WebView page = new WebView(activity);

        // Starts the page check for one script URL on the listed host; the monitor then asks the
        // page for data through evaluated scripts.
        renderer.isBlockedFor(new WeakReference<>(page), Collections.singleton("https://bad.example/x.js"));
        ShadowWebView shadow = shadowOf(page);
        // Three rounds answer the scripts in turn, each reply picked by the script's text: tag
        // JSON for getTag, HTML JSON for getHtml, and a page URL otherwise. Idling the main looper
        // after each reply lets the monitor evaluate its next script.
        for (int i = 0; i < 3; i++) {
            String script = shadow.getLastEvaluatedJavascript();
            shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(script.contains("getTag") ? "{\"tag\":\"<p>\"}"
                    : script.contains("getHtml") ? "{\"html\":\"<p></p>\"}" : "https://pub.example/");
            ShadowLooper.idleMainLooper();
        }

        // A report-only match leaves the ad's activity running and queues exactly one report.
        assertFalse(activity.isFinishing());
        assertEquals(1, session.pendingQueue.size());
    }

    /** An ad with no markup to rewrite still gets its later reports through the enricher, so they are sent. */
    @Test
    public void laterReportsPassTheEnricherAfterAnEmptyEnrichment() throws Exception {
        // Two enrichments of an empty payload run back to back; the second callback firing within
        // 20 s shows that the first, which had no markup, did not hold up later ones.
        FileUrlDataEnricher enricher = new FileUrlDataEnricher();
        CountDownLatch first = new CountDownLatch(1);
        enricher.enrichData(new AdPayload(true), enriched -> first.countDown());
        assertTrue(first.await(20, TimeUnit.SECONDS));
        CountDownLatch second = new CountDownLatch(1);
        enricher.enrichData(new AdPayload(true), enriched -> second.countDown());
        assertTrue(second.await(20, TimeUnit.SECONDS));
    }
}
