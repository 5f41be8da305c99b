/*
 * Runtime exception reporting that something is not usable, carrying a message and an error code
 * subject to SafeDK enable checks. The public constructor fetches the enabled flag from
 * DexBridge.startMeasureIfSDKEnabled, hands it to the private constructor that keeps or replaces
 * the message and stores or drops the code, then logs and calls stopMeasure. getErrorCode repeats
 * the enable check and times the plain accessor.
 */
package com.tonyodev.fetch.exception;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class NotUsableException extends RuntimeException {

    /**
     * Error code of this exception.
     *
     * @see {@link #getErrorCode()}
     */
    private int errorCode;

    // Keeps the message and error code only while the Fetch SDK is enabled.
    private NotUsableException(String message, int errorCode, boolean sdkEnabled) {
        super(sdkEnabled ? message : "SafeDK: SDK com.tonyodev.fetch has been disabled");
        Logger.d( "Fetch|SafeDK: Execution> Lcom/tonyodev/fetch/exception/NotUsableException;-><init>(Ljava/lang/String;I)V");
        if (sdkEnabled) {
            this.errorCode = errorCode;
        }
    }

    /**
     * Returns the stored field directly, and getErrorCode layers the enable check and timing on
     * top.
     */
    public int safedk_NotUsableException_getErrorCode_a3c75a675a48eccdba29f44bfefad8c6() {
        return errorCode;
    }

    public NotUsableException(String message, int errorCode) {
        // The enable check sits inside this(...) because delegation must be the constructor's
        // first statement.
        this(message, errorCode, DexBridge.startMeasureIfSDKEnabled("com.tonyodev.fetch|Lcom/tonyodev/fetch/exception/NotUsableException;-><init>(Ljava/lang/String;I)V"));
        StartTimeStats localStartTimeStats = StartTimeStats.getInstance();
        Logger.d( "Fetch|SafeDK: Execution> Lcom/tonyodev/fetch/exception/NotUsableException;-><init>(Ljava/lang/String;I)V");
        localStartTimeStats.stopMeasure("Lcom/tonyodev/fetch/exception/NotUsableException;-><init>(Ljava/lang/String;I)V");
    }

    /**
     * Returns the error code, or 0 when the Fetch SDK is disabled.
     *
     * @return the error code of this exception.
     */
    public int getErrorCode() {
        Logger.d( "Fetch|SafeDK: Execution> Lcom/tonyodev/fetch/exception/NotUsableException;->getErrorCode()I");
        // A code of 9 stored while enabled comes back as 0 once the SDK is disabled, since this
        // check runs on every read.
        if (!DexBridge.isSDKEnabled("com.tonyodev.fetch")) {
            return 0;
        }

        StartTimeStats localStartTimeStats = StartTimeStats.getInstance();
        localStartTimeStats.startMeasure("com.tonyodev.fetch", "Lcom/tonyodev/fetch/exception/NotUsableException;->getErrorCode()I");
        int localInt = safedk_NotUsableException_getErrorCode_a3c75a675a48eccdba29f44bfefad8c6();
        localStartTimeStats.stopMeasure("Lcom/tonyodev/fetch/exception/NotUsableException;->getErrorCode()I");
        return localInt;
    }
}
