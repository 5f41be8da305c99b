/*
 * Loads native ads from a bid payload in the native JSON form and reads the parsed
 * AdnNativeAdInfo. The ad is then bound to plain views through AdnNativeAdViewBinder, and the test
 * checks view contents, the focus-gated impression, clicks and tracker pings. A second test drives
 * the native video player's mute and play buttons, and a third checks that bad markup or an
 * unreachable asset fails the load. Payloads are built by asset() and payload() against an
 * AdnServer that supplies creatives and records requests.
 */
package io.voodoo.adn.sdk;

import static io.voodoo.adn.AdnTestSupport.waitFor;
import static io.voodoo.adn.AdnTestSupport.waitOnTheWallClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;
import io.voodoo.adn.R;
import io.voodoo.adn.sdk.open.AdnAd;
import io.voodoo.adn.sdk.open.AdnAdError;
import io.voodoo.adn.sdk.open.AdnAdRequest;
import io.voodoo.adn.sdk.open.AdnMediationType;
import io.voodoo.adn.sdk.open.AdnNativeAd;
import io.voodoo.adn.sdk.open.AdnNativeAdInfo;
import io.voodoo.adn.sdk.open.AdnNativeAdListener;
import io.voodoo.adn.sdk.open.AdnNativeAdViewBinder;
import io.voodoo.adn.sdk.open.AdnSdk;
import java.io.File;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import standin.adn.AdnServer;

/** Native ads loaded from a bid payload and bound to the host's views, through the public API. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    /**
     * The controller is kept so a test can give the host window focus later.
     */
    private ActivityController<Activity> hostController;
    private Activity host;

    @Before
    public void setUp() {
        AdnSdk.initialize(RuntimeEnvironment.getApplication(), AdnMediationType.MAX_ADS, status -> { });
        hostController = Robolectric.buildActivity(Activity.class).setup();
        host = hostController.get();
    }

    /** A listener that writes down every callback it gets. */
    static final class NativeListener implements AdnNativeAdListener {
        /**
         * Read directly by the tests; add() and has() go through the lock, since callbacks may
         * arrive off the test thread.
         */
        final List<String> events = new ArrayList<>();

        synchronized boolean has(String event) {
            return events.contains(event);
        }

        private synchronized void add(String event) {
            events.add(event);
        }

        /**
         * Of the two onAdLoaded overloads, this one records "loaded"; the tests wait for "loaded",
         * so they expect this native overload to be called.
         */
        @Override public void onAdLoaded(AdnNativeAd ad) { add("loaded"); }
        @Override public void onAdLoaded(AdnAd ad) { add("loaded as ad"); }
        @Override public void onAdLoadFailed(AdnAd ad, AdnAdError error) { add("loadFailed:" + error.name()); }
        @Override public void onAdShown(AdnAd ad) { add("shown"); }
        @Override public void onAdShowFailed(AdnAd ad, AdnAdError error) { add("showFailed:" + error.name()); }
        @Override public void onAdImpression(AdnAd ad) { add("impression"); }
        @Override public void onAdClicked(AdnAd ad) { add("clicked"); }
        @Override public void onAdExpired(AdnAd ad) { add("expired"); }
    }

    /**
     * Every asset is marked required (1), so a failure to resolve any asset should fail the load,
     * as the last test relies on.
     */
    static JSONObject asset(int id, String kind, JSONObject value) throws Exception {
        return new JSONObject().put("id", id).put("required", 1).put(kind, value);
    }

    /**
     * Asset ids map to roles that the tests read back: 1 is the title, 2 the icon, 3 the body with
     * colours in its ext, 6 the CTA text, 7 the advertiser and 9 the options content. The media
     * asset is passed in by the caller.
     */
    static String payload(AdnServer server, JSONObject media) throws Exception {
        JSONArray assets = new JSONArray()
                .put(asset(1, "title", new JSONObject().put("text", "Fire Dots")))
                .put(asset(2, "img", new JSONObject().put("url", server.url("/creative/icon.png"))))
                .put(asset(3, "data", new JSONObject().put("value", "<b>Pop</b> the dots")
                        .put("ext", new JSONObject().put("bc", "#FF202124").put("tc", "#FFFFFFFF"))))
                .put(media)
                .put(asset(6, "data", new JSONObject().put("value", "Install")))
                .put(asset(7, "data", new JSONObject().put("value", "Dots Studio")))
                .put(asset(9, "data", new JSONObject().put("value", "privacy")));
        JSONObject adm = new JSONObject().put("native", new JSONObject()
                .put("assets", assets)
                .put("link", new JSONObject().put("url", server.url("/landing/native"))
                        .put("clicktrackers", new JSONArray().put(server.url("/pixel/native-click"))))
                .put("imptrackers", new JSONArray().put(server.url("/pixel/native-impression"))));
        // The native object is a JSON string inside the outer payload, next to bid_id.
        return new JSONObject().put("adm", adm.toString()).put("bid_id", "bid-native").toString();
    }

    /**
     * Uses a new native instance each time and fails with the recorded events if loading does not
     * finish within 30 s.
     */
    private AdnNativeAd loaded(NativeListener listener, String payload) {
        AdnNativeAd ad = AdnSdk.getNativeAdInstance(host, listener);
        ad.load(AdnAdRequest.bidRequest("placement-native", payload));
        assertTrue(listener.events.toString(), waitFor(() -> listener.has("loaded"), 30_000));
        return ad;
    }

    private static List<String> pings(AdnServer server) {
        return server.requests().stream().map(r -> r.path).filter(p -> p.startsWith("/pixel/")).collect(Collectors.toList());
    }

    @Test
    public void nativeAdIsParsedCachedBoundAndTracked() throws Exception {
        try (AdnServer server = new AdnServer()) {
            NativeListener listener = new NativeListener();
            AdnNativeAd ad = loaded(listener, payload(server, asset(4, "img",
                    new JSONObject().put("url", server.url("/creative/main.jpg")).put("ext", new JSONObject().put("aspectratio", "1.5")))));

            // Values are read straight from the parsed info: aspectratio "1.5" becomes 1.5f.
            AdnNativeAdInfo info = ad.adInfo();
            assertEquals("Fire Dots", info.getTitle());
            assertEquals("Dots Studio", info.getAdvertiser());
            assertEquals(1.5f, info.getContentAspectRatio(), 0f);
            // The icon is already downloaded to a local file by the time "loaded" fires.
            assertTrue(new File(info.getIcon().getPath()).length() > 0);
            // An image main asset gives no media view.
            assertNull(info.getMediaView());

            LinearLayout layout = new LinearLayout(host);
            TextView title = new TextView(host);
            TextView body = new TextView(host);
            Button cta = new Button(host);
            ImageView icon = new ImageView(host);
            FrameLayout media = new FrameLayout(host);
            FrameLayout options = new FrameLayout(host);
            AdnNativeAdViewBinder binder = new AdnNativeAdViewBinder.Builder(layout).setTitleTextView(title)
                    .setBodyTextView(body).setCallToActionButton(cta).setIconImageView(icon)
                    .setMediaContentViewGroup(media).setOptionsViewGroup(options).build();
            ad.bind(binder);
            // Binding alone must not fire the impression while the layout is not in a window.
            assertFalse(waitFor(() -> listener.has("impression"), 1_000));
            host.setContentView(layout);
            // Attached but without window focus, the impression still must not fire within 3 s.
            assertFalse(waitOnTheWallClock(() -> listener.has("impression"), 3_000));
            hostController.windowFocusChanged(true);
            // Window focus is what lets the impression fire.
            assertTrue(waitOnTheWallClock(() -> listener.has("impression"), 20_000));
            // Binding a second time must not add a second impression, as the final event list
            // shows.
            ad.bind(binder);
            waitFor(() -> pings(server).contains("/pixel/native-impression"), 20_000);

            assertEquals("Fire Dots", title.getText().toString());
            // The body's HTML tags are stripped, and its text colour comes from the tc value in
            // the asset's ext, 0xFFFFFFFF.
            assertEquals("Pop the dots", body.getText().toString());
            assertEquals(0xFFFFFFFF, body.getCurrentTextColor());
            assertEquals("Install", cta.getText().toString());
            assertEquals(1, media.getChildCount());
            // The SDK fills the media and options groups with one child each.
            assertEquals(1, options.getChildCount());

            // A click on the root layout and one on the CTA are each reported, but the click
            // tracker is sent only once, as the ping list below shows.
            layout.performClick();
            cta.performClick();
            waitFor(() -> pings(server).contains("/pixel/native-click"), 20_000);
            waitFor(() -> listener.events.stream().filter("clicked"::equals).count() == 2, 20_000);

            Intent opened = shadowOf(host.getApplication()).getNextStartedActivity();
            assertEquals(server.url("/landing/native"), opened.getDataString());
            assertEquals(List.of("loaded", "impression", "clicked", "clicked"), listener.events);
            assertEquals(List.of("/pixel/native-impression", "/pixel/native-click"), pings(server));
        }
    }

    @Test
    public void nativeVideoLoopsStartsMutedAndFollowsItsButtons() throws Exception {
        try (AdnServer server = new AdnServer()) {
            NativeListener listener = new NativeListener();
            // A video main asset with aspect ratio "1.78" is bound into a media group.
            AdnNativeAd ad = loaded(listener, payload(server, asset(5, "video",
                    new JSONObject().put("url", server.url("/creative/clip.mp4")).put("ext", new JSONObject().put("aspectratio", "1.78")))));
            FrameLayout media = new FrameLayout(host);
            ad.bind(new AdnNativeAdViewBinder.Builder(new LinearLayout(host)).setMediaContentViewGroup(media).build());
            assertTrue(waitFor(() -> media.getChildCount() == 1, 20_000));

            VideoView videoView = media.findViewById(R.id.adn__nativeVideoView);
            // The player must be given a local file path, so the clip has been cached before
            // binding.
            String path = ((ShadowVideoView) shadowOf(videoView)).getVideoPath();
            assertTrue(path, new File(path).length() > 0);
            // The shadow VideoView does not prepare a player, so the test prepares one for that
            // path and hands it to the SDK's prepared listener.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            ((ShadowVideoView) shadowOf(videoView)).getOnPreparedListener().onPrepared(player);

            // On prepare, the SDK sets looping and starts muted with volume 0.
            assertTrue(player.isLooping());
            assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
            // The mute button toggles to full volume; the play button toggles between playing and
            // paused.
            click(media, R.id.adn__nativeVideoMuteButton);
            assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
            click(media, R.id.adn__nativeVideoPlayButton);
            assertTrue(player.isPlaying());
            click(media, R.id.adn__nativeVideoPlayButton);
            assertFalse(player.isPlaying());
        }
    }

    @Test
    public void markupThatDoesNotParseOrAnAssetThatCannotBeFetchedFailsTheLoad() throws Exception {
        try (AdnServer server = new AdnServer()) {
            NativeListener listener = new NativeListener();
            AdnNativeAd ad = AdnSdk.getNativeAdInstance(host, listener);
            // The native object has no assets, so parsing fails with INTERNAL_ERROR.
            ad.load(AdnAdRequest.bidRequest("placement-native", new JSONObject().put("adm", "{\"native\":{}}").toString()));
            assertTrue(waitFor(() -> listener.events.size() == 1, 20_000));
            // Local port 1 is expected to refuse, so the required main image cannot be fetched and
            // the load fails the same way.
            ad.load(AdnAdRequest.bidRequest("placement-native", payload(server, asset(4, "img",
                    new JSONObject().put("url", "http://127.0.0.1:1/unreachable.png")))));
            assertTrue(waitFor(() -> listener.events.size() == 2, 30_000));

            assertEquals(List.of("loadFailed:INTERNAL_ERROR", "loadFailed:INTERNAL_ERROR"), listener.events);
            // After two failed loads there is no ad info.
            assertNull(ad.adInfo());
        }
    }

    /**
     * Each video button is a group whose inner generic click zone takes the tap, so clicking the
     * outer group would not reach it.
     */
    private static void click(FrameLayout media, int buttonId) {
        android.view.ViewGroup button = media.findViewById(buttonId);
        button.findViewById(R.id.xenoss__genericButtonClickZone).performClick();
    }
}
