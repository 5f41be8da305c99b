/*
 * Runtime exception carrying a message and an integer error code, with its construction and reads
 * routed through SafeDK enable checks and timing. The public constructor gets an enabled flag from
 * DexBridge.startMeasureIfSDKEnabled and passes it to the private constructor, then logs and calls
 * stopMeasure. getErrorCode checks the SDK again at read time and times the plain accessor that
 * returns the stored field.
 */
package com.tonyodev.fetch.exception;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class DownloadInterruptedException extends RuntimeException {

    /**
     * Error code of this exception.
     *
     * @see {@link #getErrorCode()}
     */
    private int errorCode;

    // Keeps the message and error code only while the Fetch SDK is enabled.
    private DownloadInterruptedException(String message, int errorCode, boolean sdkEnabled) {
        super(sdkEnabled ? message : "SafeDK: SDK com.tonyodev.fetch has been disabled");
        Logger.d( "Fetch|SafeDK: Execution> Lcom/tonyodev/fetch/exception/DownloadInterruptedException;-><init>(Ljava/lang/String;I)V");
        // When disabled, errorCode is left unset and keeps Java's default 0; for example, new
        // DownloadInterruptedException("x", 7) built while disabled carries code 0 and the fixed
        // disabled message.
        if (sdkEnabled) {
            this.errorCode = errorCode;
        }
    }

    public int safedk_DownloadInterruptedException_getErrorCode_ecb904585e4fc2ea1d1c7b241c6ff8e4() {
        return errorCode;
    }

    public DownloadInterruptedException(String message, int errorCode) {
        // The flag is computed inside the argument list because this(...) must be the first
        // statement, which leaves no room for an if before delegating.
        this(message, errorCode, DexBridge.startMeasureIfSDKEnabled("com.tonyodev.fetch|Lcom/tonyodev/fetch/exception/DownloadInterruptedException;-><init>(Ljava/lang/String;I)V"));
        StartTimeStats localStartTimeStats = StartTimeStats.getInstance();
        Logger.d( "Fetch|SafeDK: Execution> Lcom/tonyodev/fetch/exception/DownloadInterruptedException;-><init>(Ljava/lang/String;I)V");
        localStartTimeStats.stopMeasure("Lcom/tonyodev/fetch/exception/DownloadInterruptedException;-><init>(Ljava/lang/String;I)V");
    }

    /**
     * Returns the error code, or 0 when the Fetch SDK is disabled.
     *
     * @return the error code of this exception.
     */
    public int getErrorCode() {
        Logger.d( "Fetch|SafeDK: Execution> Lcom/tonyodev/fetch/exception/DownloadInterruptedException;->getErrorCode()I");
        // This second check means an exception built with code 7 while enabled still returns 0 if
        // the SDK is disabled by the time this runs.
        if (!DexBridge.isSDKEnabled("com.tonyodev.fetch")) {
            return 0;
        }

        StartTimeStats localStartTimeStats = StartTimeStats.getInstance();
        localStartTimeStats.startMeasure("com.tonyodev.fetch", "Lcom/tonyodev/fetch/exception/DownloadInterruptedException;->getErrorCode()I");
        int localInt = safedk_DownloadInterruptedException_getErrorCode_ecb904585e4fc2ea1d1c7b241c6ff8e4();
        localStartTimeStats.stopMeasure("Lcom/tonyodev/fetch/exception/DownloadInterruptedException;->getErrorCode()I");
        return localInt;
    }
}
