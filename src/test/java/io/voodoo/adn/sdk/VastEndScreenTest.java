/*
 * Drives a rewarded VAST ad end to end through the public SDK against a local AdnServer. The
 * helper shown loads the bid, shows the ad, then builds VastActivity from the intent the show
 * started, in that order. The payload helper builds bid JSON whose layout flag decides whether an
 * end screen follows the video. One test checks the end screen's content, its click, its countdown
 * close and the tracked transitions. The other checks that with the flag off the video alone
 * closes the ad and no icon is fetched.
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
import android.widget.TextView;
import io.voodoo.adn.AdnTestSupport;
import io.voodoo.adn.AdnTestSupport.RecordingListener;
import io.voodoo.adn.R;
import io.voodoo.adn.sdk.open.AdnAdRequest;
import io.voodoo.adn.sdk.open.AdnFullscreenAd;
import io.voodoo.adn.sdk.open.AdnMediationType;
import io.voodoo.adn.sdk.open.AdnSdk;
import io.voodoo.adn.xenoss.internal.vast.VastActivity;
import java.util.List;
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

/** The end screen that follows a VAST ad when its layout enables one, through the public API. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdnTestSupport.LoadingWebView.class)
public class VastEndScreenTest {

    /**
     * Plain activity handed to the SDK as the ad's host; the ad activity it starts is read back
     * from its shadow.
     */
    private Activity host;

    @Before
    public void setUp() {
        // Set before any activity is built so Robolectric gives activities their own contexts.
        System.setProperty("robolectric.createActivityContexts", "true");
        AdnSdk.initialize(RuntimeEnvironment.getApplication(), AdnMediationType.MAX_ADS, status -> { });
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Every media source reports a 3000 ms duration and no preparation delay, so the clip can
        // play to completion under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * Waits up to 30 s for loaded, with the events seen so far as the failure message. Robolectric
     * does not launch the started activity itself, so the intent recorded on the host is built and
     * set up here.
     */
    private ActivityController<VastActivity> shown(AdnFullscreenAd ad, RecordingListener listener, String payload) {
        ad.load(AdnAdRequest.bidRequest("placement-vast", payload));
        assertTrue(listener.events.toString(), waitFor(() -> listener.has("loaded"), 30_000));
        ad.show();
        // The result isn't asserted; the shown event only bounds how long to wait before reading
        // the started intent.
        waitFor(() -> listener.has("shown"), 20_000);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(VastActivity.class, intent).setup();
    }

    static String payload(AdnServer server, boolean endScreen) throws Exception {
        // The VAST is a wrapper whose tag URI points at /wrapper/clip on the server, so the SDK
        // must fetch the wrapped ad from there before it can load.
        String vast = "<VAST version=\"3.0\"><Ad><Wrapper><AdSystem>bidder</AdSystem><VASTAdTagURI><![CDATA["
                + server.url("/wrapper/clip") + "]]></VASTAdTagURI></Wrapper></Ad></VAST>";
        // promoted_app supplies the name and icon URL that the end screen shows; the icon request
        // is what the two tests compare.
        return new JSONObject().put("adm", vast).put("bid_id", "end-screen-bid")
                .put("layout", new JSONObject().put("end_screen_enabled", endScreen))
                .put("promoted_app", new JSONObject().put("name", "Fire Dots 3D").put("icon", server.url("/creative/icon.png")))
                .put("features", new JSONObject().put("end_screen_click_strategy", "1"))
                .toString();
    }

    @Test
    public void endScreenFollowsTheVideoWithThePromotedAppAndClosesAfterItsCountdown() throws Exception {
        try (AdnServer server = new AdnServer()) {
            // Sends the SDK's tracked events to the server so the transition count at the end can
            // be read there.
            System.setProperty("io.voodoo.adn.tracker_url", server.url("/sdk"));
            AnalyticsTest.setOnline(true);
            RecordingListener listener = new RecordingListener();
            ActivityController<VastActivity> shown = shown(AdnSdk.getRewardedAdInstance(host, listener), listener, payload(server, true));
            // Looked up once and polled, since it only becomes visible after the 3000 ms clip
            // completes.
            View endScreen = shown.get().findViewById(R.id.adn__endScreenRender);
            assertTrue(waitFor(() -> endScreen.getVisibility() == View.VISIBLE, 30_000));

            assertEquals("Fire Dots 3D", ((TextView) shown.get().findViewById(R.id.adn__endScreeName)).getText().toString());
            assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/creative/icon.png")));
            shown.get().findViewById(R.id.adn__endScreenClickThroughView).performClick();
            assertTrue(waitFor(() -> listener.has("clicked"), 20_000));
            // The click-through opens on the application, not the ad activity, and targets the
            // server's /landing/clip.
            assertEquals(server.url("/landing/clip"), shadowOf(host.getApplication()).getNextStartedActivity().getDataString());

            // The close control is a countdown view; its click zone becomes clickable only when
            // the countdown ends, so closed can't arrive before then.
            View closeZone = shown.get().findViewById(R.id.adn__endScreenCloseButton).findViewById(R.id.xenoss__countdownClickZone);
            assertFalse(listener.has("closed"));
            assertTrue(waitFor(closeZone::isClickable, 20_000));
            closeZone.performClick();
            assertTrue(waitFor(() -> listener.has("closed"), 20_000));

            // Here rewarded precedes clicked, so the reward is given before the end screen is
            // tapped.
            assertEquals(List.of("loaded", "shown", "impression", "rewarded", "clicked", "closed"), listener.events);
            assertTrue(shown.get().isFinishing());
            // The video's completion and the end screen are both transitions of the ad.
            assertTrue(waitFor(() -> server.trackedEvents().stream().filter(e -> e.optString("name").equals("sdk_transition")
                    && e.optString("bid_id").equals("end-screen-bid")).count() == 2, 20_000));
        } finally {
            System.clearProperty("io.voodoo.adn.tracker_url");
        }
    }

    @Test
    public void whenTheLayoutLeavesTheEndScreenOffTheVideoClosesTheAd() throws Exception {
        try (AdnServer server = new AdnServer()) {
            RecordingListener listener = new RecordingListener();
            ActivityController<VastActivity> shown = shown(AdnSdk.getRewardedAdInstance(host, listener), listener, payload(server, false));
            // Without an end screen, closed arrives with no click at all once the clip ends.
            assertTrue(waitFor(() -> listener.has("closed"), 30_000));

            assertEquals(View.GONE, shown.get().findViewById(R.id.adn__endScreenRender).getVisibility());
            // The icon is never requested when the end screen stays off.
            assertFalse(server.requests().stream().anyMatch(r -> r.path.equals("/creative/icon.png")));
        }
    }
}
