/*
 * Runs the BridaNo SDK end to end in Robolectric against a BridaNoServer that holds one campaign
 * for placement level_end. The SDK is pointed at the server through the bridano.server property
 * and polled until the placement's video is cached. MovieActivity is then driven through the video
 * and the landing screen. Each step is printed, and at the end so is every report the server
 * received. The onStop before playing and the onStart afterwards act out the app leaving and
 * returning.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bridano.sdkandroid.extensions.BridaNo;
import com.bridano.sdkandroid.extensions.MovieActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import standin.bridano.BridaNoServer;

/**
 * The host app's part: init the SDK, wait until a placement's video is cached, play it, and hear
 * how it ended when the app comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class BridaNoExample {

    @Test
    public void run() throws Exception {
        BridaNoServer server = new BridaNoServer();
        // A duration of 6 fits the 6000 ms length that the media player shadow reports below.
        server.addCampaign("level_end", new JSONObject().put("code", "spring").put("title", "Spring sale")
                        .put("duration", 6).put("closeDelay", 3).put("hideDelay", 1).put("redirect", "https://example.com/sale"),
                new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}, Files.readAllBytes(Paths.get("src/main/res/drawable/vc_pause_image.png")));
        System.setProperty("bridano.server", server.getUrl());
        // Every media source reports a 6000 ms duration, so the player's timing runs without a
        // real video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        BridaNo sdk = BridaNo.getInstance();
        sdk.init(game, "example-app", (placement, result, reward) ->
                System.out.println("callback: placement " + placement + " ended " + result + ", reward " + reward));
        sdk.onStart();
        System.out.println("available right after init: " + sdk.videoIsAvailableForPlacement("level_end"));
        // Polls up to 250 times at 20 ms, about five seconds, for the download to finish.
        for (int i = 0; i < 250 && !sdk.videoIsAvailableForPlacement("level_end"); i++) {
            Thread.sleep(20);
        }
        System.out.println("available after the download: " + sdk.videoIsAvailableForPlacement("level_end"));

        sdk.onStop();
        sdk.playAdForPlacement(game, "level_end", -1);
        // The SDK starts MovieActivity with the campaign as a serializable extra; the test then
        // builds that activity itself from the captured intent.
        Intent intent = shadowOf(game).getNextStartedActivity();
        System.out.println("started " + intent.getComponent().getShortClassName() + " with " + intent.getSerializableExtra("campaign"));
        MovieActivity player = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
        // Advancing 7.5 seconds covers the 6-second video and leaves time for the next screen to
        // be pushed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7500));
        // Prints the name of the topmost back-stack entry, which is the screen shown after the
        // video.
        System.out.println("screen on top after the video: " + player.getFragmentManager().getBackStackEntryAt(
                player.getFragmentManager().getBackStackEntryCount() - 1).getName());
        // The landing button's id is looked up by name at run time.
        View backToGame = player.findViewById(player.getResources().getIdentifier("vc__landing_top", "id", player.getPackageName()));
        backToGame.performClick();
        System.out.println("player finishing: " + player.isFinishing());
        sdk.onStart();

        // Gives the SDK's reports time to reach the server before they are listed.
        Thread.sleep(500);
        for (String report : server.getReports()) {
            System.out.println("ad server got: " + report);
        }
        server.stop();
    }
}
