/*
 * An exception for failed network requests that can carry a NetworkResponse, a cause and a network
 * time, with each public constructor and accessor gated on whether the com.android.volley SDK is
 * enabled. Each public constructor calls startMeasureIfSDKEnabled inside its this(...) call, so
 * logging, timing and the enabled check run before the private constructor. The private
 * constructor uses that flag to choose between normal Exception message and cause handling and a
 * fixed disabled message. StartTimeStats.stopMeasure then closes the timing under the same method
 * descriptor.
 */
package com.android.volley;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class VolleyError extends Exception {
    /**
     * Replaces any caller message when the SDK is disabled; in that case the response and cause
     * are dropped as well.
     */
    private static final String SDK_DISABLED_MESSAGE = "SafeDK: SDK com.android.volley has been disabled";

    /**
     * Milliseconds, 0 until a setter runs; getNetworkTimeMs also reports 0 while the SDK is
     * disabled, whatever is stored here.
     */
    private long networkTimeMs;
    /**
     * Stays null when built while disabled or through a constructor that takes no response.
     */
    public NetworkResponse networkResponse;

    public VolleyError() {
        // Java requires this(...) to come first, so the helper runs inside its argument to log and
        // start timing before delegation.
        this(startMeasureIfSDKEnabled("Volley|SafeDK: Execution> Lcom/android/volley/VolleyError;-><init>()V", "com.android.volley|Lcom/android/volley/VolleyError;-><init>()V"));
        // Runs whether or not the SDK was enabled, closing the measurement keyed by the same
        // descriptor.
        StartTimeStats.getInstance().stopMeasure("Lcom/android/volley/VolleyError;-><init>()V");
    }

    private VolleyError(boolean sdkEnabled) {
        // Enabled gives a null message, as Exception() would.
        super(sdkEnabled ? null : SDK_DISABLED_MESSAGE);
    }

    private VolleyError(NetworkResponse response, boolean sdkEnabled) {
        super(sdkEnabled ? null : SDK_DISABLED_MESSAGE);
        if (sdkEnabled) {
            // Assigned only when enabled, so a disabled error never exposes the response.
            networkResponse = response;
        }
    }

    private VolleyError(String exceptionMessage, boolean sdkEnabled) {
        super(sdkEnabled ? exceptionMessage : SDK_DISABLED_MESSAGE);
    }

    private VolleyError(String exceptionMessage, Throwable reason, boolean sdkEnabled) {
        super(sdkEnabled ? exceptionMessage : SDK_DISABLED_MESSAGE);
        if (sdkEnabled) {
            // The super(String) call leaves the cause unset, so this first initCause call is
            // allowed.
            initCause(reason);
        }
    }

    private VolleyError(Throwable cause, boolean sdkEnabled) {
        // Same message and cause as Exception(Throwable) while the SDK is enabled
        super(sdkEnabled ? (cause == null ? null : cause.toString()) : SDK_DISABLED_MESSAGE);
        if (sdkEnabled) {
            // Permitted for the same reason: super(String) did not set a cause.
            initCause(cause);
        }
    }

    // The execution is logged by both the public and the measured constructor, hence twice.
    private static boolean startMeasureIfSDKEnabled(String logMessage, String measureKey) {
        Logger.d(logMessage);
        Logger.d(logMessage);
        // The key is the package name and method descriptor joined by "|"; the returned flag
        // decides which branch each private constructor takes.
        return DexBridge.startMeasureIfSDKEnabled(measureKey);
    }

    /**
     * Raw read with no enabled check or timing.
     */
    public long getNetworkTimeMsInternal() {
        return this.networkTimeMs;
    }

    /**
     * Package-private raw write with no enabled check or timing.
     */
    void setNetworkTimeMsInternal(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public VolleyError(NetworkResponse response) {
        this(response, startMeasureIfSDKEnabled("Volley|SafeDK: Execution> Lcom/android/volley/VolleyError;-><init>(Lcom/android/volley/NetworkResponse;)V", "com.android.volley|Lcom/android/volley/VolleyError;-><init>(Lcom/android/volley/NetworkResponse;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/android/volley/VolleyError;-><init>(Lcom/android/volley/NetworkResponse;)V");
    }

    public VolleyError(String exceptionMessage) {
        this(exceptionMessage, startMeasureIfSDKEnabled("Volley|SafeDK: Execution> Lcom/android/volley/VolleyError;-><init>(Ljava/lang/String;)V", "com.android.volley|Lcom/android/volley/VolleyError;-><init>(Ljava/lang/String;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/android/volley/VolleyError;-><init>(Ljava/lang/String;)V");
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        this(exceptionMessage, reason, startMeasureIfSDKEnabled("Volley|SafeDK: Execution> Lcom/android/volley/VolleyError;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V", "com.android.volley|Lcom/android/volley/VolleyError;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/android/volley/VolleyError;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V");
    }

    public VolleyError(Throwable cause) {
        this(cause, startMeasureIfSDKEnabled("Volley|SafeDK: Execution> Lcom/android/volley/VolleyError;-><init>(Ljava/lang/Throwable;)V", "com.android.volley|Lcom/android/volley/VolleyError;-><init>(Ljava/lang/Throwable;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/android/volley/VolleyError;-><init>(Ljava/lang/Throwable;)V");
    }

    public long getNetworkTimeMs() {
        Logger.d("Volley|SafeDK: Execution> Lcom/android/volley/VolleyError;->getNetworkTimeMs()J");
        if (!DexBridge.isSDKEnabled("com.android.volley")) {
            // While disabled, callers see 0 even when a time was stored earlier.
            return 0L;
        }
        // Only the enabled path is timed, bracketing the raw read.
        StartTimeStats.getInstance().startMeasure("com.android.volley", "Lcom/android/volley/VolleyError;->getNetworkTimeMs()J");
        long networkTimeMs = getNetworkTimeMsInternal();
        StartTimeStats.getInstance().stopMeasure("Lcom/android/volley/VolleyError;->getNetworkTimeMs()J");
        return networkTimeMs;
    }

    void setNetworkTimeMs(long networkTimeMs) {
        Logger.d("Volley|SafeDK: Execution> Lcom/android/volley/VolleyError;->setNetworkTimeMs(J)V");
        if (!DexBridge.isSDKEnabled("com.android.volley")) {
            // While disabled, the new value is ignored and the stored time is unchanged.
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.android.volley", "Lcom/android/volley/VolleyError;->setNetworkTimeMs(J)V");
        setNetworkTimeMsInternal(networkTimeMs);
        StartTimeStats.getInstance().stopMeasure("Lcom/android/volley/VolleyError;->setNetworkTimeMs(J)V");
    }
}
