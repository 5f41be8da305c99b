/*
 * Gives a support-library Fragment base whose construction and support check are logged and timed
 * with StartTimeStats, gated on DexBridge reporting the SDK enabled. The public constructor logs
 * and fetches the tracker before chaining to the private one, which starts the measurement, and
 * the public one stops it once the chain returns.
 */
package com.mintegral.msdk.base.fragment;

import android.support.v4.app.Fragment;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class BaseFragment extends Fragment{

    /**
     * The tracker argument is not read here; it lets the public constructor run its logging inside
     * the this(...) call, before super().
     */
    private BaseFragment(StartTimeStats stats) {
        super();
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/base/fragment/BaseFragment;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.mintegral.msdk|Lcom/mintegral/msdk/base/fragment/BaseFragment;-><init>()V");
    }

    public BaseFragment() {
        this(logAndGetStats("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/base/fragment/BaseFragment;-><init>()V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/mintegral/msdk/base/fragment/BaseFragment;-><init>()V");
    }

    // Logs the execution before the constructor chain runs and hands over the timing tracker
    private static StartTimeStats logAndGetStats(String message) {
        Logger.d(message);
        return StartTimeStats.getInstance();
    }

    public static boolean checkSupported() {
        return false;
    }

    /**
     * A disabled SDK returns false without measuring, and an enabled SDK times checkSupported,
     * which returns false, so the answer is false in both cases.
     */
    public static boolean isSupported() {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/base/fragment/BaseFragment;->c()Z");
        if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/base/fragment/BaseFragment;->c()Z");
        boolean result = checkSupported();
        instance.stopMeasure("Lcom/mintegral/msdk/base/fragment/BaseFragment;->c()Z");
        return result;
    }
}
