/*
 * An interstitial activity built on cm that logs and times its own construction and reports every
 * touch event before normal dispatch. The public constructor runs startMeasure inside its
 * this(...) call, so the log lines and timing start come before the superclass constructor. It
 * closes the timing after delegation returns.
 */
package com.applovin.adview;

import android.view.MotionEvent;

import com.applovin.impl.adview.cm;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class AppLovinInterstitialActivity extends cm {
    public AppLovinInterstitialActivity() {
        // The helper is evaluated as the argument so its logging and timing start precede super().
        this(startMeasure());
        StartTimeStats.getInstance().stopMeasure("Lcom/applovin/adview/AppLovinInterstitialActivity;-><init>()V");
    }

    /**
     * The parameter only gives the helper a place to run before super().
     */
    private AppLovinInterstitialActivity(StartTimeStats startTimeStats) {
        super();
    }

    // The activity is constructed the same way whether or not the SDK is enabled.
    private static StartTimeStats startMeasure() {
        Logger.d("AppLovin|SafeDK: Execution> Lcom/applovin/adview/AppLovinInterstitialActivity;-><init>()V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("AppLovin|SafeDK: Execution> Lcom/applovin/adview/AppLovinInterstitialActivity;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.applovin|Lcom/applovin/adview/AppLovinInterstitialActivity;-><init>()V");
        return instance;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        DexBridge.isSDKEnabled("com.applovin");
        // Each touch is handed to DetectTouchUtils first; the superclass's dispatch result is
        // returned unchanged.
        DetectTouchUtils.activityOnTouch(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }
}
