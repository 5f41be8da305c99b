/*
 * Tests the SDK's event posting against a fresh local tracker for each test. setUp points the
 * tracker URL at it, marks the device online and initialises the SDK, and tearDown clears the URL
 * and closes the server. Ads are driven by loading a bid payload, showing it and building the ad
 * activity from the intent the host started. Events are then read back from the server as JSON.
 * setOnline swaps the active network's capabilities to move the device between offline and online.
 */
package io.voodoo.adn.sdk;

import static io.voodoo.adn.AdnTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.MotionEvent;
import android.view.View;
import io.voodoo.adn.R;
import io.voodoo.adn.xenoss.internal.vast.VastActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import io.voodoo.adn.AdnTestSupport;
import io.voodoo.adn.AdnTestSupport.RecordingListener;
import io.voodoo.adn.sdk.open.AdnAdRequest;
import io.voodoo.adn.sdk.open.AdnFullscreenAd;
import io.voodoo.adn.sdk.open.AdnMediationType;
import io.voodoo.adn.sdk.open.AdnSdk;
import java.util.List;
import java.util.stream.Collectors;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import standin.adn.AdnServer;

/** Each step of an ad is posted to the tracker, and kept while the device is offline. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdnTestSupport.LoadingWebView.class)
public class AnalyticsTest {

    private AdnServer tracker;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        tracker = new AdnServer();
        System.setProperty("io.voodoo.adn.tracker_url", tracker.url("/sdk"));
        setOnline(true);
        AdnSdk.initialize(RuntimeEnvironment.getApplication(), AdnMediationType.MAX_ADS, status -> { });
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("io.voodoo.adn.tracker_url");
        tracker.close();
    }

    private List<String> names() {
        // Event names in the order the server received them; an event without a name gives an
        // empty string.
        return tracker.trackedEvents().stream().map(e -> e.optString("name")).collect(Collectors.toList());
    }

    /** Robolectric's default network has no internet capability: the device counts as offline until set. */
    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // WIFI transport is always present; only the INTERNET capability separates online from
        // offline.
        if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    @Test
    public void loadShowAndCloseArePostedWithTheBidAndDeviceFields() throws Exception {
        RecordingListener listener = new RecordingListener();
        AdnFullscreenAd ad = AdnSdk.getInterstitialAdInstance(host, listener);
        // The markup is plain HTML; showing it starts StaticAdActivity, which is built by hand
        // below.
        ad.load(AdnAdRequest.bidRequest("p", FullscreenAdTest.payload("<p>static</p>")));
        waitFor(() -> listener.has("loaded"), 30_000);
        ad.show();
        waitFor(() -> listener.has("shown"), 20_000);
        // Taking the activity through pause, stop and destroy closes the ad, which is awaited as
        // sdk_close.
        Robolectric.buildActivity(io.voodoo.adn.xenoss.internal.staticad.StaticAdActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().pause().stop().destroy();

        assertTrue(names().toString(), waitFor(() -> names().containsAll(List.of("sdk_loaded", "sdk_shown", "sdk_close")), 30_000));
        // Events queued by earlier tests (while offline) may reach this tracker too; this ad's is the one with its bid.
        JSONObject loaded = tracker.trackedEvents().stream()
                .filter(e -> e.optString("name").equals("sdk_loaded") && e.optString("bid_id").equals("bid-1")).findFirst().get();
        assertEquals("Fullscreen", loaded.getString("format"));
        // The mediation name follows the MAX_ADS type passed to initialize in setUp.
        assertEquals("maxads", loaded.getString("mediation"));
        assertEquals("android", loaded.getString("platform"));
        assertEquals("v0.1", loaded.getString("schema_id"));
        assertEquals("2.5.15", loaded.getString("sdk_version"));
        assertTrue(loaded.has("loading_time"));
        assertTrue(loaded.has("device_model"));
    }

    @Test
    public void aTapOnTheVideoOpensItsPageAndIsPostedWithItsCoordinates() throws Exception {
        System.setProperty("robolectric.createActivityContexts", "true");
        // A 30-second video keeps playing while the tap and the mute happen.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30_000, 0));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingListener listener = new RecordingListener();
        AdnFullscreenAd ad = AdnSdk.getInterstitialAdInstance(game, listener);
        // A wrapper pointing at the server's /inline/tap, so the landing page and the pixels
        // checked below are on the same server that records them.
        String adm = "<VAST version=\"3.0\"><Ad><Wrapper><AdSystem>b</AdSystem><VASTAdTagURI>"
                + tracker.url("/inline/tap") + "</VASTAdTagURI></Wrapper></Ad></VAST>";
        ad.load(AdnAdRequest.bidRequest("p", FullscreenAdTest.payload(adm)));
        waitFor(() -> listener.has("loaded"), 30_000);
        ad.show();
        waitFor(() -> listener.has("shown"), 20_000);
        Activity vast = Robolectric.buildActivity(VastActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        waitFor(() -> listener.has("impression"), 20_000);

        View video = vast.findViewById(R.id.xenoss__linearClickThroughView);
        // A down and an up at (100, 200), 10 ms apart, on the click-through view make one tap; the
        // click event must carry those coordinates and the view's width.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 200, 0));
        // The mute button is pressed through its inner click zone; a request under /pixel/mute is
        // awaited later.
        vast.findViewById(R.id.xenoss__linearMuteButton).findViewById(R.id.xenoss__genericButtonClickZone).performClick();

        assertTrue(waitFor(() -> names().contains("sdk_click"), 30_000));
        // The tap opens the landing page as an activity started from the VAST screen, with the
        // tracker's /landing/tap as its data.
        assertEquals(tracker.url("/landing/tap"), shadowOf(vast).getNextStartedActivity().getDataString());
        JSONObject click = tracker.trackedEvents().stream().filter(e -> e.optString("name").equals("sdk_click")).findFirst().get();
        assertEquals("main", click.getString("asset_type"));
        assertEquals(100, click.getInt("click_x"));
        assertEquals(200, click.getInt("click_y"));
        assertEquals(video.getWidth(), click.getInt("layout_w"));
        assertTrue(waitFor(() -> tracker.requests().stream().anyMatch(r -> r.path.startsWith("/pixel/mute")), 20_000));
        assertTrue(waitFor(() -> tracker.requests().stream().anyMatch(r -> r.path.equals("/pixel/click")), 20_000));
    }

    @Test
    public void eventsWaitWhileOfflineAndGoTogetherWhenTheNetworkIsBack() throws Exception {
        RecordingListener listener = new RecordingListener();
        AdnFullscreenAd ad = AdnSdk.getRewardedAdInstance(host, listener);
        // Offline is set after the instance exists and before the load, so the event for the load
        // error has to be held.
        setOnline(false);
        ad.load(AdnAdRequest.bidRequest("p", "{\"broken\":"));
        waitFor(() -> listener.has("loadFailed:BAD_REQUEST"), 20_000);
        // Another 300 ms of looper time gives any post the chance to go out before checking that
        // none did.
        waitFor(() -> false, 300);
        assertEquals(List.of(), tracker.requests());

        setOnline(true);
        ad.load(AdnAdRequest.bidRequest("p", FullscreenAdTest.payload("<p>static</p>")));
        assertTrue(waitFor(() -> names().contains("sdk_loaded"), 30_000));

        // One post carries the queued error and the new event.
        assertEquals(1, tracker.requests().size());
        List<String> names = names();
        assertEquals(List.of("sdk_error", "sdk_loaded"), names.subList(names.size() - 2, names.size()));
        // The error event is read at the index of its name, second to last, just before
        // sdk_loaded.
        JSONObject error = tracker.trackedEvents().get(names.size() - 2);
        assertEquals("load_error", error.getString("error_type"));
        // A rewarded instance reports the format as "Rewarded Video", unlike "Fullscreen" for the
        // interstitial above.
        assertEquals("Rewarded Video", error.getString("format"));
    }
}
