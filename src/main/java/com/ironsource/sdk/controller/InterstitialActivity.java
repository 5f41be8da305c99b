/*
 * Activity built on ControllerActivity whose construction and onCreate are logged, gated and timed
 * for the "com.supersonicads" SDK. The static initializer sets TAG only when the SDK is enabled.
 * The public constructor passes startInitMeasure's result into a private constructor, so timing
 * starts before super() and stops after it. onCreate closes the activity at once when the SDK is
 * disabled and otherwise times onCreateWithoutMeasure. Touch events go to DetectTouchUtils before
 * normal dispatch.
 */
package com.ironsource.sdk.controller;

import android.os.Bundle;
import android.view.MotionEvent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class InterstitialActivity extends ControllerActivity {
    /**
     * Holds ControllerActivity's simple name. It stays null if the SDK was disabled when the class
     * loaded.
     */
    private static String TAG;

    static {
        Logger.d("ironSource|SafeDK: Execution> Lcom/ironsource/sdk/controller/InterstitialActivity;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.supersonicads")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/sdk/controller/InterstitialActivity;-><clinit>()V");
            initTag();
            startTimeStats.stopMeasure("Lcom/ironsource/sdk/controller/InterstitialActivity;-><clinit>()V");
        }
    }

    /**
     * The StartTimeStats comes from startInitMeasure, which runs as the argument of this(...), so
     * the measurement spans the super constructor and is stopped here.
     */
    private InterstitialActivity(StartTimeStats startTimeStats) {
        super();
        startTimeStats.stopMeasure("Lcom/ironsource/sdk/controller/InterstitialActivity;-><init>()V");
    }

    public InterstitialActivity() {
        this(startInitMeasure());
    }

    // Logs the constructor execution and starts its measurement before the super constructor runs.
    private static StartTimeStats startInitMeasure() {
        Logger.d("ironSource|SafeDK: Execution> Lcom/ironsource/sdk/controller/InterstitialActivity;-><init>()V");
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        Logger.d("ironSource|SafeDK: Execution> Lcom/ironsource/sdk/controller/InterstitialActivity;-><init>()V");
        // Starts the constructor measurement only when the SDK is enabled. The key joins the SDK
        // id and the method signature with '|'.
        DexBridge.startMeasureIfSDKEnabled("com.supersonicads|Lcom/ironsource/sdk/controller/InterstitialActivity;-><init>()V");
        return startTimeStats;
    }

    static void initTag() {
        TAG = ControllerActivity.class.getSimpleName();
    }

    /**
     * Body of onCreate without timing. onCreate calls it inside the measurement window.
     */
    protected void onCreateWithoutMeasure(Bundle bundle) {
        super.onCreate(bundle);
        com.ironsource.sdk.utils.Logger.i(TAG, "onCreate");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        Logger.d("ironSource|SafeDK: Execution> Lcom/ironsource/sdk/controller/InterstitialActivity;->onCreate(Landroid/os/Bundle;)V");
        // Even when disabled, the activity must call super.onCreate, because Android requires it.
        // finish then closes the activity without showing any content.
        if (!DexBridge.isSDKEnabled("com.supersonicads")) {
            super.onCreate(bundle);
            finish();
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/sdk/controller/InterstitialActivity;->onCreate(Landroid/os/Bundle;)V");
        onCreateWithoutMeasure(bundle);
        startTimeStats.stopMeasure("Lcom/ironsource/sdk/controller/InterstitialActivity;->onCreate(Landroid/os/Bundle;)V");
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.ironsource.sdk.utils.Logger.i(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.ironsource.sdk.utils.Logger.i(TAG, "onPause");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The result of this check is not used, so touch detection and dispatch happen either way.
        DexBridge.isSDKEnabled("com.supersonicads");
        DetectTouchUtils.activityOnTouch(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }
}
