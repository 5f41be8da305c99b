/*
 * View built on MintegralH5EndCardView that wraps its constructors, init, preLoadData and d with
 * SafeDK logging, gating and timing for "com.mintegral.msdk". Each public constructor passes
 * startInitMeasure's result to a private constructor, so timing starts before super and stops
 * after it. The overridden methods log first. When the SDK is enabled they time a
 * ...WithoutMeasure helper that calls the superclass; when it is disabled they call the superclass
 * directly. onMeasure shrinks the view to zero size while the SDK is disabled.
 */
package com.mintegral.msdk.video.module;

import android.content.Context;
import android.util.AttributeSet;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class MintegralPlayableView extends MintegralH5EndCardView {
    /**
     * Stops the measurement that startInitMeasure started, after the super constructor has
     * finished.
     */
    private MintegralPlayableView(Context context, StartTimeStats startTimeStats) {
        super(context);
        startTimeStats.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralPlayableView;-><init>(Landroid/content/Context;)V");
    }

    private MintegralPlayableView(Context context, AttributeSet attributeSet, StartTimeStats startTimeStats) {
        super(context, attributeSet);
        startTimeStats.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralPlayableView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    public MintegralPlayableView(Context context) {
        this(context, startInitMeasure("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralPlayableView;-><init>(Landroid/content/Context;)V",
                "com.mintegral.msdk|Lcom/mintegral/msdk/video/module/MintegralPlayableView;-><init>(Landroid/content/Context;)V"));
    }

    public MintegralPlayableView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, startInitMeasure("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralPlayableView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V",
                "com.mintegral.msdk|Lcom/mintegral/msdk/video/module/MintegralPlayableView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"));
    }

    // Logs the constructor execution and starts its measurement before the super constructor runs.
    private static StartTimeStats startInitMeasure(String logLine, String measureKey) {
        Logger.d(logLine);
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        Logger.d(logLine);
        // Starts timing only when the SDK is enabled. The stopMeasure in the private constructors
        // runs in either case.
        DexBridge.startMeasureIfSDKEnabled(measureKey);
        return startTimeStats;
    }

    /**
     * This helper and the next two call the superclass without timing. The measured overrides call
     * them between startMeasure and stopMeasure.
     */
    public void initWithoutMeasure(Context context) {
        super.init(context);
    }

    protected String dWithoutMeasure() {
        return super.d();
    }

    public void preLoadDataWithoutMeasure() {
        super.preLoadData();
    }

    @Override
    protected final String d() {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralPlayableView;->d()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
            // The superclass d still runs, but its result is thrown away and replaced by
            // DexBridge's placeholder String.
            super.d();
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralPlayableView;->d()Ljava/lang/String;");
        // The timed span covers only the superclass call made through the helper.
        String d = dWithoutMeasure();
        startTimeStats.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralPlayableView;->d()Ljava/lang/String;");
        return d;
    }

    @Override
    public void init(Context context) {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralPlayableView;->init(Landroid/content/Context;)V");
        if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
            // When disabled, init still runs in full, just untimed. Only d and onMeasure change
            // behavior.
            super.init(context);
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralPlayableView;->init(Landroid/content/Context;)V");
        initWithoutMeasure(context);
        startTimeStats.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralPlayableView;->init(Landroid/content/Context;)V");
    }

    @Override
    protected void onMeasure(int i, int i2) {
        if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
            // onMeasure must call setMeasuredDimension, so a 0 by 0 size keeps the view from
            // taking layout space while the SDK is disabled.
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(i, i2);
        }
    }

    @Override
    public void preLoadData() {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralPlayableView;->preLoadData()V");
        if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
            // When disabled, preloading still happens, only without timing.
            super.preLoadData();
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralPlayableView;->preLoadData()V");
        preLoadDataWithoutMeasure();
        startTimeStats.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralPlayableView;->preLoadData()V");
    }
}
