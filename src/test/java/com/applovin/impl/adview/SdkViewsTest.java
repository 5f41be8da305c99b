/*
 * Measures and touches SDK views under Robolectric, checking their sizing and touch handling with
 * the SDK on and then off. Turning an SDK off through SafeDK makes both tested views measure to
 * zero width, and @After turns both packages back on. MTGNativeRollView is checked for frame
 * layout and flipping only.
 */
package com.applovin.impl.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mintegral.msdk.interactiveads.activity.InteractiveWebView;
import com.mintegral.msdk.nativex.view.MTGNativeRollView;
import com.mintegral.msdk.out.Frame;
import com.safedk.android.SafeDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void sdksOn() {
        SafeDK.getInstance().a("com.applovin").set("sdk", true);
        SafeDK.getInstance().a("com.mintegral.msdk").set("sdk", true);
    }

    /**
     * Both specs are EXACTLY, so any measured size other than width by height comes from the
     * view's own onMeasure.
     */
    private static void measure(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    @Test
    public void appLovinVideoViewKeepsTheVideoAspectRatio() {
        AppLovinVideoView view = new AppLovinVideoView(context);
        // A 1920x1080 video in a 1080x1920 box is width-bound: height is 1080 * 1080 / 1920 =
        // 607.5, truncated to 607, and the measured width lands one pixel short at 1079.
        view.setVideoSize(1920, 1080);
        measure(view, 1080, 1920);
        assertEquals(607, view.getMeasuredHeight());
        assertEquals(1079, view.getMeasuredWidth());

        // Once disabled, even a size that would fill the box measures to zero width.
        SafeDK.getInstance().a("com.applovin").set("sdk", false);
        view.setVideoSize(1080, 1920);
        measure(view, 1080, 1920);
        assertEquals(0, view.getMeasuredWidth());
    }

    @Test
    public void interactiveWebViewReportsTouchesAndCollapsesWhenItsSdkIsOff() {
        InteractiveWebView view = new InteractiveWebView(context);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 3, 4, 0);
        view.dispatchTouchEvent(down);
        // onTouchEvent returns false for the down event, yet dispatching it has already logged the
        // touch with its coordinates.
        assertFalse(view.onTouchEvent(down));
        assertTrue(ShadowLog.getLogsForTag("SafeDKTouch").stream().anyMatch(l -> l.msg.endsWith(" at 3.0,4.0")));
        measure(view, 300, 200);
        assertEquals(300, view.getMeasuredWidth());

        SafeDK.getInstance().a("com.mintegral.msdk").set("sdk", false);
        measure(view, 300, 200);
        assertEquals(0, view.getMeasuredWidth());
    }

    @Test
    public void mintegralRollViewRollsItsFramesAcrossNineTenthsOfTheScreen() {
        MTGNativeRollView view = new MTGNativeRollView(context);
        List<Integer> flips = new ArrayList<>();
        view.setFilpListening(flips::add);
        view.setData(Arrays.asList(new Frame(), new Frame()), context, "pkg", () -> new View(context));
        ViewGroup strip = (ViewGroup) view.getChildAt(0);
        assertEquals(2, strip.getChildCount());
        // The strip defaults to 90% of the display width, cast to int: a 320 px display gives 288.
        assertEquals((int) (context.getResources().getDisplayMetrics().widthPixels * 0.9), strip.getLayoutParams().width);

        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP flips to frame 1, reports that index and shows that frame's view.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(Arrays.asList(1), flips);
        assertEquals(View.VISIBLE, strip.getChildAt(1).getVisibility());
        view.setFrameWidth(200);
        assertEquals(200, strip.getLayoutParams().width);
        // The three-argument constructor builds its strip too, so setFrameWidth works without
        // setData.
        MTGNativeRollView styled = new MTGNativeRollView(context, null, 0);
        styled.setFrameWidth(100);
        assertEquals(100, styled.getChildAt(0).getLayoutParams().width);
    }
}
