/*
 * Exercises the app's start under Robolectric: the application object and its loading-time
 * tracker, the splash that the launcher activity puts over the player view, and the
 * install-referrer hand-off. Timing is driven in two ways: the lifecycle test sleeps for real and
 * checks the tracker against wall-clock tolerances, while the splash test advances the main
 * looper's clock with idleFor.
 */
package com.WelbeLix.FireDots3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.safedk.android.internal.DexBridge;
import com.tenjin.android.TenjinReferrerReceiver;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.application.CustomApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import io.voodoo.tools.LoadingTimeTracker;

// Native graphics, as the start runs; it also gives these tests a sandbox of their own, so the app's
// classes load fresh, as in a new process.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void applicationStartsTheMonitorAndLoadingTimeLeavesOutThePauses() throws InterruptedException {
        // The cast only succeeds if the manifest's application is a CustomApplication; assertSame
        // then shows DexBridge hands back that very instance rather than another one.
        CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
        assertSame(app, DexBridge.getApplication());

        // The tracker is first read after the lifecycle has run, as the engine reads it.
        long launch = System.currentTimeMillis();
        // setup() runs create, start and resume; the sleeps that follow give running spans of 150,
        // 100 and 50 ms around two pauses of 200 and 300 ms, so pause time should total at least
        // 500 ms.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(150);
        controller.pause();
        Thread.sleep(200);
        controller.resume();
        Thread.sleep(100);
        controller.pause();
        Thread.sleep(300);
        controller.resume();
        Thread.sleep(50);
        long sinceLaunch = System.currentTimeMillis() - launch;
        long loading = LoadingTimeTracker.getLoadingTime();
        long paused = LoadingTimeTracker.totalPauseTime;

        assertTrue(paused >= 500);
        assertTrue("loading " + loading, loading > 0);
        // The app starts a little before the launch, so the loading time may exceed the launch's share.
        String figures = "loading " + loading + " of " + sinceLaunch + " less " + paused;
        // Loading time must fall between 100 ms below and 500 ms above wall time less pauses.
        // Example: sinceLaunch 820 and paused 510 leave 310, so any loading from 210 to 810
        // passes.
        assertTrue(figures, loading >= sinceLaunch - paused - 100);
        assertTrue(figures, loading <= sinceLaunch - paused + 500);
    }

    @Test
    public void launcherShowsTheSplashOverThePlayerAndTakesItAway() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityPlayer player = activity.mUnityPlayer;
        // Right after setup the activity is UnityPlayer's current activity and the player has no
        // children; the splash only arrives once the looper runs.
        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals(0, player.getChildCount());

        // 300 ms of looper time runs the step that adds the splash: one full-width LinearLayout
        // holding an image first and a text second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, player.getChildCount());
        LinearLayout splash = (LinearLayout) player.getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, splash.getLayoutParams().width);
        assertNotNull(((ImageView) splash.getChildAt(0)).getDrawable());
        assertEquals("4.3.2", ((TextView) splash.getChildAt(1)).getText().toString());

        // Five more seconds of looper time pass the splash's removal, leaving the player empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, player.getChildCount());
    }

    @Test
    public void installReferrerReachesBothReceivers() {
        // Both static fields are cleared first, so the assertions pass only if this call sets
        // them, not an earlier test in the same sandbox.
        TenjinReferrerReceiver.referrer = null;
        AdjustReferrerReceiver.referrer = null;
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
        // onReceive is invoked directly with the application as context, so this single
        // InstallTrackingReceiver call must copy the same referrer extra to both receivers.
        new InstallTrackingReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        assertEquals("utm_source=test", TenjinReferrerReceiver.referrer);
        assertEquals("utm_source=test", AdjustReferrerReceiver.referrer);
    }
}
