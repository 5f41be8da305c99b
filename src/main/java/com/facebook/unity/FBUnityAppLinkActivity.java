/*
 * Wraps the base app-link activity with timing and touch tracking. The public constructor first
 * runs the private one, which logs and starts a measurement when the com.facebook SDK is enabled.
 * It then logs again and stops that measurement, so the start call always comes before the stop.
 * Touches reach the touch detector before normal dispatch.
 */
package com.facebook.unity;

import android.view.MotionEvent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class FBUnityAppLinkActivity extends FBUnityAppLinkBaseActivity {
    private FBUnityAppLinkActivity(StartTimeStats startTimeStats) {
        super();
        Logger.d("Facebook|SafeDK: Execution> Lcom/facebook/unity/FBUnityAppLinkActivity;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.facebook|Lcom/facebook/unity/FBUnityAppLinkActivity;-><init>()V");
    }

    public FBUnityAppLinkActivity() {
        this(StartTimeStats.getInstance());
        Logger.d("Facebook|SafeDK: Execution> Lcom/facebook/unity/FBUnityAppLinkActivity;-><init>()V");
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/unity/FBUnityAppLinkActivity;-><init>()V");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The result is unused, so every touch is recorded and dispatched either way.
        DexBridge.isSDKEnabled("com.facebook");
        DetectTouchUtils.activityOnTouch(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }
}
