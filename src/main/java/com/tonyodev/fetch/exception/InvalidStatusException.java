/*
 * Runtime exception for invalid status values, holding a message and an error code with SafeDK
 * checks on both construction and reading. The public constructor obtains its enabled flag from
 * DexBridge.startMeasureIfSDKEnabled, delegates to the private constructor that applies the flag,
 * then logs and ends the timing through StartTimeStats. getErrorCode returns 0 when the SDK is off
 * and otherwise wraps the raw accessor in startMeasure and stopMeasure.
 */
package com.tonyodev.fetch.exception;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class InvalidStatusException extends RuntimeException {

    /**
     * Error code of this exception.
     *
     * @see {@link #getErrorCode()}
     */
    private int errorCode;

    // Keeps the message and error code only while the Fetch SDK is enabled.
    private InvalidStatusException(String message, int errorCode, boolean sdkEnabled) {
        super(sdkEnabled ? message : "SafeDK: SDK com.tonyodev.fetch has been disabled");
        Logger.d( "Fetch|SafeDK: Execution> Lcom/tonyodev/fetch/exception/InvalidStatusException;-><init>(Ljava/lang/String;I)V");
        // Skipping this assignment leaves errorCode at its default 0, so a disabled build reports
        // 0 regardless of the argument.
        if (sdkEnabled) {
            this.errorCode = errorCode;
        }
    }

    public int safedk_InvalidStatusException_getErrorCode_ebdb127a29bdafa52dc54ee38c0f8f11() {
        return errorCode;
    }

    public InvalidStatusException(String message, int errorCode) {
        // Delegation must come first in a constructor, so the enable check is placed in the
        // argument list rather than in a statement before it.
        this(message, errorCode, DexBridge.startMeasureIfSDKEnabled("com.tonyodev.fetch|Lcom/tonyodev/fetch/exception/InvalidStatusException;-><init>(Ljava/lang/String;I)V"));
        StartTimeStats localStartTimeStats = StartTimeStats.getInstance();
        Logger.d( "Fetch|SafeDK: Execution> Lcom/tonyodev/fetch/exception/InvalidStatusException;-><init>(Ljava/lang/String;I)V");
        localStartTimeStats.stopMeasure("Lcom/tonyodev/fetch/exception/InvalidStatusException;-><init>(Ljava/lang/String;I)V");
    }

    /**
     * Returns the error code, or 0 when the Fetch SDK is disabled.
     *
     * @return the error code of this exception.
     */
    public int getErrorCode() {
        Logger.d( "Fetch|SafeDK: Execution> Lcom/tonyodev/fetch/exception/InvalidStatusException;->getErrorCode()I");
        if (!DexBridge.isSDKEnabled("com.tonyodev.fetch")) {
            return 0;
        }

        // Timing brackets only the accessor call, and the log and the enable check above fall
        // outside it.
        StartTimeStats localStartTimeStats = StartTimeStats.getInstance();
        localStartTimeStats.startMeasure("com.tonyodev.fetch", "Lcom/tonyodev/fetch/exception/InvalidStatusException;->getErrorCode()I");
        int localInt = safedk_InvalidStatusException_getErrorCode_ebdb127a29bdafa52dc54ee38c0f8f11();
        localStartTimeStats.stopMeasure("Lcom/tonyodev/fetch/exception/InvalidStatusException;->getErrorCode()I");
        return localInt;
    }
}
