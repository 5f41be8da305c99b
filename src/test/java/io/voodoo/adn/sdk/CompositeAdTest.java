/*
 * Drives a composite ad end to end under Robolectric. A bid payload whose adm lists image, audio,
 * HTML and video creatives is loaded as an interstitial and shown, and the CompositeAdActivity is
 * built by hand from the intent the host recorded. The test clicks the first creative, then waits
 * out each close countdown to step through the ViewFlipper, and lets the video end the ad. Finally
 * it checks the listener's event order and the tracker pixels the AdnServer received.
 */
package io.voodoo.adn.sdk;

import static io.voodoo.adn.AdnTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ViewFlipper;
import io.voodoo.adn.AdnTestSupport;
import io.voodoo.adn.AdnTestSupport.RecordingListener;
import io.voodoo.adn.R;
import io.voodoo.adn.sdk.internal.core.fullscreen.composite.CompositeAdActivity;
import io.voodoo.adn.sdk.open.AdnAdRequest;
import io.voodoo.adn.sdk.open.AdnFullscreenAd;
import io.voodoo.adn.sdk.open.AdnMediationType;
import io.voodoo.adn.sdk.open.AdnSdk;
import java.util.List;
import java.util.stream.Collectors;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import standin.adn.AdnServer;

/** Composite ads: their image, HTML and video creatives in order, behind their countdowns, through the public API. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdnTestSupport.LoadingWebView.class)
public class CompositeAdTest {

    /**
     * Host activity the SDK starts ads from; setUp rebuilds it before each test.
     */
    private Activity host;

    @Before
    public void setUp() {
        System.setProperty("robolectric.createActivityContexts", "true");
        // Every MediaPlayer source reports a 3000 ms duration with no preparation delay, so the
        // outro video ends by itself well inside the test's waits.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        AdnSdk.initialize(RuntimeEnvironment.getApplication(), AdnMediationType.MAX_ADS, status -> { });
        // setup() takes the host through create, start and resume, so it is a live activity that
        // can start the ad screen.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds one creative entry with the keys the composite adm reads; clickTrackers goes in as
     * given, so an empty array means no click pixel for that creative.
     */
    static JSONObject creative(String type, String content, String clickThrough, JSONArray clickTrackers) throws Exception {
        return new JSONObject().put("type", type).put("content", content).put("clickthrough", clickThrough)
                .put("clicktrackers", clickTrackers);
    }

    @Test
    public void compositeShowsItsCreativesInOrderBehindTheirCountdowns() throws Exception {
        try (AdnServer server = new AdnServer()) {
            // The audio/ogg entry with "-" content sits between the image and the HTML, but the
            // test expects only three flipper pages, so it must be dropped: image is page 0, HTML
            // page 1, video page 2.
            JSONObject adm = new JSONObject()
                    .put("imptrackers", new JSONArray().put(server.url("/pixel/composite-impression")))
                    .put("creatives", new JSONArray()
                            .put(creative("image/png", server.url("/creative/card.png"), server.url("/landing/card"),
                                    new JSONArray().put(server.url("/pixel/card-click"))))
                            .put(creative("audio/ogg", "-", "-", new JSONArray()))
                            .put(creative("text/html", "<html><body>end card</body></html>", server.url("/landing/end"),
                                    new JSONArray()))
                            .put(creative("video/mp4", server.url("/creative/outro.mp4"), server.url("/landing/outro"),
                                    new JSONArray())));
            // The adm goes in as a JSON string, not a nested object, and ad_type COMPOSITE selects
            // the composite screen; there is no layout block, yet the test expects close
            // countdowns.
            String payload = new JSONObject().put("adm", adm.toString()).put("ad_type", "COMPOSITE").toString();
            RecordingListener listener = new RecordingListener();
            AdnFullscreenAd ad = AdnSdk.getInterstitialAdInstance(host, listener);

            ad.load(AdnAdRequest.bidRequest("placement-composite", payload));
            assertTrue(listener.events.toString(), waitFor(() -> listener.has("loaded"), 30_000));
            ad.show();
            waitFor(() -> listener.has("shown"), 20_000);
            // Robolectric only records started activities, so the test checks the class of the
            // recorded intent and builds that activity itself; the impression is expected only
            // once it is set up.
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals(CompositeAdActivity.class.getName(), intent.getComponent().getClassName());
            ActivityController<CompositeAdActivity> shown = Robolectric.buildActivity(CompositeAdActivity.class, intent).setup();
            assertTrue(waitFor(() -> listener.has("impression"), 20_000));

            ViewFlipper creatives = shown.get().findViewById(R.id.adn__compositeAdContentLayout);
            assertEquals(3, creatives.getChildCount());
            // Clicking the image page must report a click and open its clickthrough; the landing
            // page is started from the application rather than the host.
            creatives.getChildAt(0).performClick();
            assertTrue(waitFor(() -> listener.has("clicked"), 20_000));
            assertEquals(server.url("/landing/card"), shadowOf(host.getApplication()).getNextStartedActivity().getDataString());

            // The close control is a countdown view whose inner click zone stays unclickable until
            // its countdown runs out.
            View closeZone = shown.get().findViewById(R.id.adn__compositeAdCloseButton).findViewById(R.id.xenoss__countdownClickZone);
            assertFalse(closeZone.isClickable());
            assertTrue(waitFor(closeZone::isClickable, 30_000));
            // On the first page a close tap advances the flipper instead of closing the ad; the
            // 200 ms wait on a condition that is never true is only a pause before checking the
            // page.
            closeZone.performClick();
            waitFor(() -> false, 200);
            assertEquals(1, creatives.getDisplayedChild());
            assertFalse(listener.has("closed"));

            // A fresh countdown guards the HTML page; tapping it once it ends moves to the video,
            // which has no close tap of its own here.
            assertTrue(waitFor(closeZone::isClickable, 30_000));
            closeZone.performClick();
            assertTrue(waitFor(() -> creatives.getDisplayedChild() == 2, 20_000));
            // The video closes the ad when it ends.
            assertTrue(waitFor(() -> listener.has("closed"), 30_000));

            // No rewarded event, since this is an interstitial; only one click, from the image
            // page.
            assertEquals(List.of("loaded", "shown", "impression", "clicked", "closed"), listener.events);
            assertTrue(shown.get().isFinishing());
            // Landing URLs are not under /pixel/, so exactly two pings are expected: the
            // impression, then the image's click tracker.
            assertTrue(waitFor(() -> pings(server).size() == 2, 20_000));
            assertEquals(List.of("/pixel/composite-impression", "/pixel/card-click"), pings(server));
        }
    }

    /**
     * Keeps request paths under /pixel/ in arrival order, leaving out creative and landing
     * requests.
     */
    private static List<String> pings(AdnServer server) {
        return server.requests().stream().map(r -> r.path).filter(p -> p.startsWith("/pixel/")).collect(Collectors.toList());
    }
}
