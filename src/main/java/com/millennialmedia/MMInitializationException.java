/*
 * Subclass of MMException for initialization failures, using the same pattern as its parent. The
 * public constructor logs through logInit before super runs. The private constructor starts the
 * measurement while choosing the message and stops it once super returns.
 */
package com.millennialmedia;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class MMInitializationException extends MMException {
    private MMInitializationException(String str, StartTimeStats startTimeStats) {
        // Passing the message to MMException(String) also runs that constructor's logging and
        // timing, so one construction records two nested measurements.
        super(DexBridge.startMeasureIfSDKEnabled("com.millennialmedia|Lcom/millennialmedia/MMInitializationException;-><init>(Ljava/lang/String;)V") ? str : "SafeDK: SDK com.millennialmedia has been disabled");
        startTimeStats.stopMeasure("Lcom/millennialmedia/MMInitializationException;-><init>(Ljava/lang/String;)V");
    }

    public MMInitializationException(String str) {
        this(str, logInit("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/MMInitializationException;-><init>(Ljava/lang/String;)V"));
    }

    // Logs the execution for the public and the private constructor before the super constructor runs.
    private static StartTimeStats logInit(String logLine) {
        Logger.d(logLine);
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        Logger.d(logLine);
        return startTimeStats;
    }
}
