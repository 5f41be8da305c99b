/*
 * Checked exception for the MillennialMedia SDK whose constructors log and time their own
 * execution. Each public constructor calls logInit as an argument to a private constructor, so
 * logging happens before super. The private constructor starts the measurement inside its super
 * argument and chooses the message: the caller's text if the SDK is enabled, or a fixed disabled
 * notice otherwise. It stops the measurement after super returns.
 */
package com.millennialmedia;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class MMException extends Exception {
    private MMException(String message, StartTimeStats startTimeStats) {
        // startMeasureIfSDKEnabled both starts timing and returns the enabled flag, so it must sit
        // inside the super argument. Example: with the SDK disabled, new MMException("timeout")
        // carries the disabled notice instead of "timeout".
        super(DexBridge.startMeasureIfSDKEnabled("com.millennialmedia|Lcom/millennialmedia/MMException;-><init>(Ljava/lang/String;)V") ? message : "SafeDK: SDK com.millennialmedia has been disabled");
        startTimeStats.stopMeasure("Lcom/millennialmedia/MMException;-><init>(Ljava/lang/String;)V");
    }

    public MMException(String str) {
        this(str, logInit("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/MMException;-><init>(Ljava/lang/String;)V"));
    }

    private MMException(String str, Throwable th, StartTimeStats startTimeStats) {
        // Makes the same message choice as the one-argument form, and keeps the cause th in both
        // cases.
        super(DexBridge.startMeasureIfSDKEnabled("com.millennialmedia|Lcom/millennialmedia/MMException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V") ? str : "SafeDK: SDK com.millennialmedia has been disabled", th);
        startTimeStats.stopMeasure("Lcom/millennialmedia/MMException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V");
    }

    public MMException(String str, Throwable th) {
        this(str, th, logInit("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/MMException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V"));
    }

    // Logs the execution for the public and the private constructor before the super constructor runs.
    private static StartTimeStats logInit(String logLine) {
        Logger.d(logLine);
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        Logger.d(logLine);
        return startTimeStats;
    }
}
