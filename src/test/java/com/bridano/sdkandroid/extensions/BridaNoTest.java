/*
 * Runs the BridaNo ad SDK end to end against a BridaNoServer started for each test: init fetches
 * and caches the placement's campaign, play starts MovieActivity, and the player, landing and web
 * screens send tracking lines back to the server. Network work happens off the main thread, so
 * tests poll the server's report list with await, while main-looper time is advanced with idle.
 * Each test calls onStart before reading the results collected by the listener, and each result
 * line joins placement, result and reward.
 */
package com.bridano.sdkandroid.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.bridano.sdkandroid.core.AdEventTracker;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.CampaignImageLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import standin.bridano.BridaNoServer;

@RunWith(RobolectricTestRunner.class)
public class BridaNoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private BridaNoServer server;

    @Before
    public void startServer() throws Exception {
        server = new BridaNoServer();
        // One campaign for "level_end" with a 10 s duration, delays for the close and hide steps,
        // a redirect URL and a reward of 5 coins; the two byte arrays are its served files, the
        // second read from the app's vc_play_image.png.
        server.addCampaign("level_end", new JSONObject()
                        .put("code", "c1").put("title", "Dragon Quest").put("duration", 10).put("guaranteedDuration", 8)
                        .put("closeDelay", 2).put("hideDelay", 2).put("redirect", "https://example.com/game")
                        .put("reward", new JSONObject().put("name", "coins").put("amount", "5").put("type", "ITEM")),
                new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}, Files.readAllBytes(Paths.get("src/main/res/drawable/vc_play_image.png")));
        // The SDK reads the server address from this system property, so it must be set before any
        // init.
        System.setProperty("bridano.server", server.getUrl());
        // Every source prepares at once and lasts 10000 ms, matching the campaign duration; tests
        // needing other player behavior replace the provider before playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 1500 times at 20 ms, about 30 s in all, then asserts the condition so a timeout
     * fails with the final state instead of hanging.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Report lines must match exactly, including the trailing space after the campaign code.
     */
    private void awaitReport(String line) throws InterruptedException {
        await(() -> server.getReports().contains(line));
    }

    /**
     * Advances the main looper's clock and runs what falls due, without real waiting; background
     * threads keep their own pace.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Shared start of the player tests: init with a result listener, wait until the campaign is
     * cached, then play. getNextStartedActivity takes the queued intent, and each test builds the
     * activity from it itself.
     */
    private Intent playIntent() throws InterruptedException {
        BridaNo.getInstance().init(app, "app-1", (placement, result, reward) -> results.add(placement + " " + result + " " + reward));
        await(() -> BridaNo.getInstance().videoIsAvailableForPlacement("level_end"));
        BridaNo.getInstance().playAdForPlacement(app, "level_end", -1);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void initCachesThePlacementsCampaignAndPlayStartsThePlayer() throws Exception {
        // A waiting task queued on AdEventTracker.NETWORK ahead of init's work keeps the campaign
        // from being cached before the first check; counting the latch down releases it.
        CountDownLatch gate = new CountDownLatch(1);
        AdEventTracker.NETWORK.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        BridaNo.getInstance().init(app, "app-1");
        assertFalse(BridaNo.getInstance().videoIsAvailableForPlacement("level_end"));
        gate.countDown();
        await(() -> BridaNo.getInstance().videoIsAvailableForPlacement("level_end"));
        // Availability is per placement, so a name the server never configured stays false.
        assertFalse(BridaNo.getInstance().videoIsAvailableForPlacement("other"));

        BridaNo.getInstance().playAdForPlacement(app, "level_end", -1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), intent.getComponent().getClassName());
        Campaign campaign = (Campaign) intent.getSerializableExtra("campaign");
        assertEquals("c1", campaign.getCampaignCode());
        // The thumbnail is already in the cache folder when play starts, and playing uses up the
        // placement, so it reads unavailable afterwards.
        assertTrue(CampaignImageLoader.cacheFile(app, campaign, CampaignImageLoader.Folder.vc_thumbnails).isFile());
        assertFalse(BridaNo.getInstance().videoIsAvailableForPlacement("level_end"));
    }

    @Test
    public void callsBeforeInitAreIgnored() {
        // A fresh instance that was never initialised, not the shared getInstance, so earlier
        // tests' inits cannot affect it; both calls do nothing and no activity is queued.
        BridaNo bridaNo = new BridaNo();
        assertFalse(bridaNo.videoIsAvailableForPlacement("level_end"));
        bridaNo.playAdForPlacement(app, "level_end", -1);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void playerTracksPlaybackAndTheCloseButtonCancels() throws Exception {
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class, playIntent()).setup().get();
        // Three seconds into a 10 s video the progress bar holds at least 2500 and the top image
        // is shown.
        idle(3000);
        PlayerFragment player = (PlayerFragment) activity.getFragmentManager().findFragmentByTag("playerFragment");
        assertTrue(player.progressBar.getProgress() >= 2500);
        assertEquals(View.VISIBLE, player.topImageView.getVisibility());
        // Tracking is sent off the main thread, so each line is awaited rather than checked at
        // once.
        awaitReport("track AdImpression c1 ");
        awaitReport("track AdVideoStart c1 ");
        awaitReport("track AdVideoGuaranteedFirstQuartile c1 ");
        awaitReport("track AdVideoFirstQuartile c1 ");
        // The volume broadcast reports the music stream going from 5 to 0; idle(10) lets the
        // receiver run on the main looper, after which a mute is reported.
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC)
                .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0)
                .putExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 5));
        idle(10);
        awaitReport("track AdVideoVolumeMute c1 ");

        // Clicking the top image finishes the activity, and the listener later receives CANCEL
        // with no reward.
        player.topImageView.performClick();
        assertTrue(activity.isFinishing());
        awaitReport("track AdUserCancel c1 ");
        BridaNo.getInstance().onStart();
        assertEquals("[level_end CANCEL null]", results.toString());
    }

    @Test
    public void landingShowsAfterTheVideoAndBackToGameReturnsOk() throws Exception {
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class, playIntent()).setup().get();
        // 10500 ms passes the end of the 10000 ms video, so the landing fragment has taken over;
        // its text is built from the reward amount and name.
        idle(10500);
        LandingFragment landing = (LandingFragment) activity.getFragmentManager().findFragmentByTag("landingFragment");
        assertNotNull(landing);
        assertEquals("You earned 5 coins", landing.topTextView.getText().toString());
        assertEquals(View.INVISIBLE, landing.topImageView.getVisibility());
        // The landing's top image starts invisible and shows after two more seconds.
        idle(2000);
        assertEquals(View.VISIBLE, landing.topImageView.getVisibility());
        awaitReport("track AdVideoComplete c1 ");
        awaitReport("track AdVideoThirdQuartile c1 ");

        // Clicking the thumbnail opens WebViewActivity on the campaign's redirect URL and reports
        // the thumbnail click-through.
        landing.getView().findViewById(activity.getResources().getIdentifier("vc__thumbnail", "id", activity.getPackageName())).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/game", page.getStringExtra("urlWebview"));
        awaitReport("track AdLandingClickThruThumbnail c1 ");

        ((View) landing.topImageView.getParent()).performClick();
        // Clicking the top image's parent ends the ad as a return to the game, so the listener
        // receives OK with the "5 coins" reward.
        assertTrue(activity.isFinishing());
        awaitReport("track AdUserBackToGame c1 ");
        BridaNo.getInstance().onStart();
        assertEquals("[level_end OK 5 coins]", results.toString());
    }

    @Test
    public void aSurfaceCreatedWhileThePlayerPreparesWaitsForThePreparedPlayer() throws Exception {
        // Preparation now takes 500 ms, so the surface callbacks fired below arrive while the
        // player is still preparing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 500));
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class, playIntent()).setup().get();
        PlayerWorkerFragment worker = (PlayerWorkerFragment) activity.getFragmentManager().findFragmentByTag("player_worker_fragment");
        // With EMULATE, a call in the wrong state sends the shadow player into its error state and
        // reports an error instead of throwing, so starting before prepare would show as a
        // finished activity or a stopped player.
        shadowOf(worker.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        SurfaceView surface = activity.findViewById(activity.getResources().getIdentifier("vc__surfaceview", "id", activity.getPackageName()));
        // Every registered callback is told the surface exists right away, inside the pending 500
        // ms.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // After 1000 ms preparation is over; a player that is playing and an activity still open
        // show the surface step waited for it.
        idle(1000);
        assertFalse(activity.isFinishing());
        assertTrue(worker.mediaPlayer.isPlaying());
    }

    @Test
    public void playerErrorEndsWithErrorAndDropsTheCachedCampaign() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 0);
            // An error is scheduled 1000 ms into playback, and idle(1500) passes it.
            info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return info;
        });
        Intent intent = playIntent();
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
        idle(1500);
        assertTrue(activity.isFinishing());
        Campaign campaign = (Campaign) intent.getSerializableExtra("campaign");
        // The cached video file is removed on error, so this campaign cannot be played from cache
        // again.
        assertFalse(CampaignImageLoader.cacheFile(app, campaign, CampaignImageLoader.Folder.vc_videos).exists());
        awaitReport("track AdError c1 ");
        // Besides the AdError track line, the server receives a report holding code 1505 and the
        // player error text.
        await(() -> server.getReports().stream().anyMatch(report -> report.contains("1505 : Player error")));
        BridaNo.getInstance().onStart();
        assertEquals("[level_end ERROR null]", results.toString());
    }

    @Test
    public void webPageLoadsTheUrlAndSharesIt() throws Exception {
        Intent play = playIntent();
        // Settings and campaign come from the play intent's extras, so the web screen tracks
        // against campaign c1.
        Intent intent = new Intent(app, WebViewActivity.class)
                .putExtra("urlWebview", "https://example.com/game")
                .putExtra("settingsApp", play.getSerializableExtra("settings"))
                .putExtra("campaign", play.getSerializableExtra("campaign"));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The WebView is the first child of the content frame.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/game", shadowOf(webView).getLastLoadedUrl());

        // A menu item titled Share picks the share action: it starts a chooser wrapping a text
        // share of the page URL and reports the share click-through.
        assertTrue(activity.handleActionSheetItem(new RoboMenuItem().setTitle("Share")));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.com/game", share.getStringExtra(Intent.EXTRA_TEXT));
        awaitReport("track AdWebViewClickThruShareButton c1 ");
    }

    @Test
    public void fullScreenPlayerPlaysTheGivenVideoAndFinishesWithout() {
        // Given a path in the extra, the activity sets it on its VideoView and starts playback.
        Intent intent = new Intent(app, FullScreenPlayerActivity.class).putExtra("urlOfcampaignToPlay", "/sdcard/ad.mp4");
        FullScreenPlayerActivity activity = Robolectric.buildActivity(FullScreenPlayerActivity.class, intent).setup().get();
        VideoView video = activity.findViewById(activity.getResources().getIdentifier("vc__fullscreen_player_video_view", "id", activity.getPackageName()));
        assertEquals("/sdcard/ad.mp4", shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // Without the extra the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(FullScreenPlayerActivity.class).setup().get().isFinishing());
    }
}
