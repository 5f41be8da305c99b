/*
 * Runtime exception for enqueue failures, holding a message and an integer error code behind
 * SafeDK enable checks. The public constructor gets the enabled flag from
 * DexBridge.startMeasureIfSDKEnabled and passes it to the private constructor. That constructor
 * chooses between the real message and a fixed disabled message and decides whether the code is
 * stored, after which stopMeasure is called. getErrorCode rechecks the SDK and times the plain
 * accessor.
 */
package com.tonyodev.fetch.exception;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class EnqueueException extends RuntimeException {

    /**
     * Error code of this exception.
     *
     * @see {@link #getErrorCode()}
     */
    private int errorCode;

    // Keeps the message and error code only while the Fetch SDK is enabled.
    private EnqueueException(String message, int errorCode, boolean sdkEnabled) {
        super(sdkEnabled ? message : "SafeDK: SDK com.tonyodev.fetch has been disabled");
        Logger.d( "Fetch|SafeDK: Execution> Lcom/tonyodev/fetch/exception/EnqueueException;-><init>(Ljava/lang/String;I)V");
        if (sdkEnabled) {
            this.errorCode = errorCode;
        }
    }

    /**
     * Plain accessor with no check, log or timing, and getErrorCode adds those around it.
     */
    public int safedk_EnqueueException_getErrorCode_8c664c1819cd81a51d3e9a599f9fc0f8() {
        return errorCode;
    }

    public EnqueueException(String message, int errorCode) {
        // Java requires this(...) first, so the enable check runs as an argument expression and
        // its result becomes the private constructor's flag.
        this(message, errorCode, DexBridge.startMeasureIfSDKEnabled("com.tonyodev.fetch|Lcom/tonyodev/fetch/exception/EnqueueException;-><init>(Ljava/lang/String;I)V"));
        StartTimeStats localStartTimeStats = StartTimeStats.getInstance();
        Logger.d( "Fetch|SafeDK: Execution> Lcom/tonyodev/fetch/exception/EnqueueException;-><init>(Ljava/lang/String;I)V");
        localStartTimeStats.stopMeasure("Lcom/tonyodev/fetch/exception/EnqueueException;-><init>(Ljava/lang/String;I)V");
    }

    /**
     * Returns the error code, or 0 when the Fetch SDK is disabled.
     *
     * @return the error code of this exception.
     */
    public int getErrorCode() {
        Logger.d( "Fetch|SafeDK: Execution> Lcom/tonyodev/fetch/exception/EnqueueException;->getErrorCode()I");
        // Checked when read, not only when built: a code of 3 stored while enabled reads as 0 once
        // the SDK is disabled.
        if (!DexBridge.isSDKEnabled("com.tonyodev.fetch")) {
            return 0;
        }

        StartTimeStats localStartTimeStats = StartTimeStats.getInstance();
        localStartTimeStats.startMeasure("com.tonyodev.fetch", "Lcom/tonyodev/fetch/exception/EnqueueException;->getErrorCode()I");
        int localInt = safedk_EnqueueException_getErrorCode_8c664c1819cd81a51d3e9a599f9fc0f8();
        localStartTimeStats.stopMeasure("Lcom/tonyodev/fetch/exception/EnqueueException;->getErrorCode()I");
        return localInt;
    }
}
