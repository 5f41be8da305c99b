/*
 * Wraps a network failure in an exception whose public constructors and network-time accessors
 * report to SafeDK logging and timing, and which acts differently when the com.mopub SDK is
 * switched off. Each public constructor gets an enabled flag from startMeasureIfEnabled while it
 * evaluates its this(...) arguments. It passes the flag to a private constructor that chooses
 * either the real message, response and cause or the fixed disabled message, and then stops the
 * timer. The time accessors come in pairs: the Direct ones touch only the field, and the others
 * wrap the same field in the SDK check and timing.
 */
package com.mopub.volley;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class VolleyError extends Exception {

    private static final String SDK_DISABLED_MESSAGE = "SafeDK: SDK com.mopub has been disabled";

    /**
     * Set only by the NetworkResponse constructor, and only when the SDK is enabled; in every
     * other case it stays null.
     */
    public NetworkResponse networkResponse;

    /**
     * Starts at 0, so a value never set reads as 0 through either getter.
     */
    private long networkTimeMs;

    public VolleyError() {
        // The flag is computed as an argument before this(...) runs, so logging and the start of
        // timing happen before the Exception is built; the stopMeasure below runs whether or not
        // the SDK was enabled.
        this(startMeasureIfEnabled(
                "MoPub|SafeDK: Execution> Lcom/mopub/volley/VolleyError;-><init>()V",
                "com.mopub|Lcom/mopub/volley/VolleyError;-><init>()V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/mopub/volley/VolleyError;-><init>()V");
    }

    public VolleyError(NetworkResponse response) {
        this(response, startMeasureIfEnabled(
                "MoPub|SafeDK: Execution> Lcom/mopub/volley/VolleyError;-><init>(Lcom/mopub/volley/NetworkResponse;)V",
                "com.mopub|Lcom/mopub/volley/VolleyError;-><init>(Lcom/mopub/volley/NetworkResponse;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/mopub/volley/VolleyError;-><init>(Lcom/mopub/volley/NetworkResponse;)V");
    }

    public VolleyError(String exceptionMessage) {
        this(exceptionMessage, startMeasureIfEnabled(
                "MoPub|SafeDK: Execution> Lcom/mopub/volley/VolleyError;-><init>(Ljava/lang/String;)V",
                "com.mopub|Lcom/mopub/volley/VolleyError;-><init>(Ljava/lang/String;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/mopub/volley/VolleyError;-><init>(Ljava/lang/String;)V");
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        this(exceptionMessage, reason, startMeasureIfEnabled(
                "MoPub|SafeDK: Execution> Lcom/mopub/volley/VolleyError;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V",
                "com.mopub|Lcom/mopub/volley/VolleyError;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/mopub/volley/VolleyError;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V");
    }

    public VolleyError(Throwable cause) {
        this(cause, startMeasureIfEnabled(
                "MoPub|SafeDK: Execution> Lcom/mopub/volley/VolleyError;-><init>(Ljava/lang/Throwable;)V",
                "com.mopub|Lcom/mopub/volley/VolleyError;-><init>(Ljava/lang/Throwable;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/mopub/volley/VolleyError;-><init>(Ljava/lang/Throwable;)V");
    }

    private VolleyError(boolean enabled) {
        // Enabled gives a null message, as the no-argument Exception constructor does; disabled
        // gives the fixed disabled message.
        super(enabled ? null : SDK_DISABLED_MESSAGE);
    }

    private VolleyError(NetworkResponse response, boolean enabled) {
        super(enabled ? null : SDK_DISABLED_MESSAGE);
        // When disabled, the response is dropped and networkResponse stays null.
        if (enabled) {
            this.networkResponse = response;
        }
    }

    private VolleyError(String exceptionMessage, boolean enabled) {
        // An enabled error keeps the caller's message even if it is null; a disabled one always
        // carries the disabled message.
        super(enabled ? exceptionMessage : SDK_DISABLED_MESSAGE);
    }

    private VolleyError(String exceptionMessage, Throwable reason, boolean enabled) {
        super(enabled ? exceptionMessage : SDK_DISABLED_MESSAGE);
        if (enabled) {
            // super(String) sets no cause, so this is the first initCause on the object; a second
            // call would throw IllegalStateException.
            initCause(reason);
        }
    }

    private VolleyError(Throwable cause, boolean enabled) {
        // same message as Exception(Throwable) when enabled
        super(enabled ? (cause == null ? null : cause.toString()) : SDK_DISABLED_MESSAGE);
        if (enabled) {
            // Disabled errors get no cause, so getCause() returns null for them.
            initCause(cause);
        }
    }

    // Logs the call (once for the public and once for the measured constructor) and starts measuring if the SDK is enabled
    private static boolean startMeasureIfEnabled(String executionLog, String measureKey) {
        Logger.d(executionLog);
        Logger.d(executionLog);
        // The returned flag is what the private constructors test to choose between the real and
        // the disabled message.
        return DexBridge.startMeasureIfSDKEnabled(measureKey);
    }

    /* package */ void setNetworkTimeMsDirect(long networkTimeMs) {
        // Skips the SDK check and timing; setNetworkTimeMs reaches this only when the SDK is
        // enabled.
        this.networkTimeMs = networkTimeMs;
    }

    public long getNetworkTimeMsDirect() {
        return networkTimeMs;
    }

    public long getNetworkTimeMs() {
        Logger.d("MoPub|SafeDK: Execution> Lcom/mopub/volley/VolleyError;->getNetworkTimeMs()J");
        // When disabled, 0 is reported even if a time was stored earlier, for example 250 set
        // while enabled still reads as 0.
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return 0L;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub", "Lcom/mopub/volley/VolleyError;->getNetworkTimeMs()J");
        long networkTimeMs = getNetworkTimeMsDirect();
        instance.stopMeasure("Lcom/mopub/volley/VolleyError;->getNetworkTimeMs()J");
        return networkTimeMs;
    }

    /* package */ void setNetworkTimeMs(long networkTimeMs) {
        Logger.d("MoPub|SafeDK: Execution> Lcom/mopub/volley/VolleyError;->setNetworkTimeMs(J)V");
        // When disabled, the new value is discarded and the field keeps whatever it held before.
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub", "Lcom/mopub/volley/VolleyError;->setNetworkTimeMs(J)V");
        setNetworkTimeMsDirect(networkTimeMs);
        instance.stopMeasure("Lcom/mopub/volley/VolleyError;->setNetworkTimeMs(J)V");
    }
}
