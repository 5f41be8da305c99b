/*
 * Adds the same timing and touch tracking around the deep-linking activity built on the shared
 * base. The private constructor's log and conditional measurement start run before the public
 * constructor's log and measurement stop. dispatchTouchEvent passes each event to the touch
 * detector, then returns the base class's dispatch result unchanged.
 */
package com.facebook.unity;

import android.view.MotionEvent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class FBUnityDeepLinkingActivity extends FBUnityAppLinkBaseActivity {
    private FBUnityDeepLinkingActivity(StartTimeStats startTimeStats) {
        super();
        Logger.d("Facebook|SafeDK: Execution> Lcom/facebook/unity/FBUnityDeepLinkingActivity;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.facebook|Lcom/facebook/unity/FBUnityDeepLinkingActivity;-><init>()V");
    }

    public FBUnityDeepLinkingActivity() {
        // The StartTimeStats argument only selects the private overload and is not otherwise read.
        this(StartTimeStats.getInstance());
        Logger.d("Facebook|SafeDK: Execution> Lcom/facebook/unity/FBUnityDeepLinkingActivity;-><init>()V");
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/unity/FBUnityDeepLinkingActivity;-><init>()V");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        DexBridge.isSDKEnabled("com.facebook");
        DetectTouchUtils.activityOnTouch(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }
}
