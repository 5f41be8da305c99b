/*
 * Launches SDK activities under Robolectric and checks what they log and whether they finish.
 * Touches are counted in the "SafeDKTouch" log across three screens, InterstitialActivity's
 * callbacks are read from the "ControllerActivity" log, and @After re-enables com.supersonicads
 * after the test that turns it off.
 */
package com.applovin.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.facebook.unity.FBUnityAppLinkActivity;
import com.facebook.unity.FBUnityDeepLinkingActivity;
import com.ironsource.sdk.controller.InterstitialActivity;
import com.safedk.android.SafeDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {
    @After
    public void sdkOn() {
        SafeDK.getInstance().a("com.supersonicads").set("sdk", true);
    }

    @Test
    public void appLovinAndFacebookScreensOpenAndReportTouches() {
        Class<?>[] screens = {AppLovinInterstitialActivity.class, FBUnityAppLinkActivity.class, FBUnityDeepLinkingActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            long now = SystemClock.uptimeMillis();
            // One down event at (5, 7) per screen; exactly three matching log lines are expected
            // for the three screens, and none of them may finish on the touch.
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 7, 0));
            assertFalse(activity.isFinishing());
        }
        assertEquals(3, ShadowLog.getLogsForTag("SafeDKTouch").stream()
                .filter(l -> l.msg.equals("touch on activity at 5.0,7.0")).count());
    }

    @Test
    public void ironSourceScreenLogsItsLifecycleAndFinishesWhenItsSdkIsOff() {
        ActivityController<InterstitialActivity> controller = Robolectric.buildActivity(InterstitialActivity.class).setup();
        controller.pause();
        assertFalse(controller.get().isFinishing());
        // setup() plus pause() must yield exactly these three entries in this order; onStart
        // leaves nothing under this tag.
        assertEquals("[onCreate, onResume, onPause]", ShadowLog.getLogsForTag("ControllerActivity").stream()
                .map(l -> l.msg).toList().toString());

        SafeDK.getInstance().a("com.supersonicads").set("sdk", false);
        // With com.supersonicads off, create() alone already leaves the new activity finishing.
        assertTrue(Robolectric.buildActivity(InterstitialActivity.class).create().get().isFinishing());
    }
}
