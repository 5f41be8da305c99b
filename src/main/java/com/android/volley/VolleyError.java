/*
 * Builds the request exception so that each constructor and the network-time accessors are logged,
 * timed through StartTimeStats and gated on whether DexBridge reports the com.android.volley SDK
 * as enabled. Each public constructor logs, then passes a StartTimeStats value to a private
 * overload. That overload logs again, asks DexBridge.startMeasureIfSDKEnabled for a boolean, and
 * hands it to a boolean overload that sets the Throwable state. Control then returns to the public
 * constructor, which calls stopMeasure whatever the boolean was. When disabled, the message is
 * replaced, any cause or response is dropped, the setter ignores its value and the getter returns
 * 0.
 */
package com.android.volley;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class VolleyError extends Exception {
    /**
     * Replaces any caller-supplied message whenever the SDK check returns false, so getMessage on
     * a disabled instance yields this text.
     */
    private static final String SDK_DISABLED_MESSAGE = "SafeDK: SDK com.android.volley has been disabled";

    /**
     * Set only by the NetworkResponse constructor, and only when the SDK is enabled; every other
     * constructor leaves it null.
     */
    public NetworkResponse networkResponse;
    /**
     * Read and written only through the hash-named accessors; it stays 0 until set, and the gated
     * setter stores nothing while the SDK is disabled.
     */
    private long networkTimeMs;

    public VolleyError() {
        // logExecution runs as a constructor argument because this(...) must be the first
        // statement, so the log line is written before any superclass initialisation.
        this(logExecution("Volley|SafeDK: Execution> Lcom/android/volley/VolleyError;-><init>()V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/android/volley/VolleyError;-><init>()V");
    }

    public VolleyError(NetworkResponse response) {
        this(response, logExecution("Volley|SafeDK: Execution> Lcom/android/volley/VolleyError;-><init>(Lcom/android/volley/NetworkResponse;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/android/volley/VolleyError;-><init>(Lcom/android/volley/NetworkResponse;)V");
    }

    public VolleyError(String exceptionMessage) {
        this(exceptionMessage, logExecution("Volley|SafeDK: Execution> Lcom/android/volley/VolleyError;-><init>(Ljava/lang/String;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/android/volley/VolleyError;-><init>(Ljava/lang/String;)V");
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        this(exceptionMessage, reason, logExecution("Volley|SafeDK: Execution> Lcom/android/volley/VolleyError;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/android/volley/VolleyError;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V");
    }

    public VolleyError(Throwable cause) {
        this(cause, logExecution("Volley|SafeDK: Execution> Lcom/android/volley/VolleyError;-><init>(Ljava/lang/Throwable;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/android/volley/VolleyError;-><init>(Ljava/lang/Throwable;)V");
    }

    /**
     * The StartTimeStats parameter only separates this overload from the public constructor with
     * the same leading parameters; its value is not read.
     */
    private VolleyError(StartTimeStats stats) {
        this(isSdkEnabled("Volley|SafeDK: Execution> Lcom/android/volley/VolleyError;-><init>()V",
                "com.android.volley|Lcom/android/volley/VolleyError;-><init>()V"));
    }

    private VolleyError(NetworkResponse response, StartTimeStats stats) {
        this(response, isSdkEnabled("Volley|SafeDK: Execution> Lcom/android/volley/VolleyError;-><init>(Lcom/android/volley/NetworkResponse;)V",
                "com.android.volley|Lcom/android/volley/VolleyError;-><init>(Lcom/android/volley/NetworkResponse;)V"));
    }

    private VolleyError(String exceptionMessage, StartTimeStats stats) {
        this(exceptionMessage, isSdkEnabled("Volley|SafeDK: Execution> Lcom/android/volley/VolleyError;-><init>(Ljava/lang/String;)V",
                "com.android.volley|Lcom/android/volley/VolleyError;-><init>(Ljava/lang/String;)V"));
    }

    private VolleyError(String exceptionMessage, Throwable reason, StartTimeStats stats) {
        this(exceptionMessage, reason, isSdkEnabled("Volley|SafeDK: Execution> Lcom/android/volley/VolleyError;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V",
                "com.android.volley|Lcom/android/volley/VolleyError;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V"));
    }

    private VolleyError(Throwable cause, StartTimeStats stats) {
        this(cause, isSdkEnabled("Volley|SafeDK: Execution> Lcom/android/volley/VolleyError;-><init>(Ljava/lang/Throwable;)V",
                "com.android.volley|Lcom/android/volley/VolleyError;-><init>(Ljava/lang/Throwable;)V"));
    }

    // When the SDK is disabled, the exception only carries the "disabled" message.
    private VolleyError(boolean enabled) {
        super(enabled ? null : SDK_DISABLED_MESSAGE);
        networkResponse = null;
    }

    /**
     * If disabled, networkResponse keeps its default null. Example: new VolleyError(resp) with the
     * SDK disabled gives the message SDK_DISABLED_MESSAGE and a null networkResponse.
     */
    private VolleyError(NetworkResponse response, boolean enabled) {
        super(enabled ? null : SDK_DISABLED_MESSAGE);
        if (enabled) {
            networkResponse = response;
        }
    }

    private VolleyError(String exceptionMessage, boolean enabled) {
        super(enabled ? exceptionMessage : SDK_DISABLED_MESSAGE);
        networkResponse = null;
    }

    private VolleyError(String exceptionMessage, Throwable reason, boolean enabled) {
        super(enabled ? exceptionMessage : SDK_DISABLED_MESSAGE);
        if (enabled) {
            // super(String) leaves the cause unset, so this single initCause call is allowed; a
            // second initCause call would throw IllegalStateException.
            initCause(reason);
        }
        networkResponse = null;
    }

    private VolleyError(Throwable cause, boolean enabled) {
        // Mirrors Exception(Throwable): the message is the cause's string form.
        super(enabled ? (cause == null ? null : cause.toString()) : SDK_DISABLED_MESSAGE);
        if (enabled) {
            initCause(cause);
        }
        networkResponse = null;
    }

    /**
     * Only logs; the returned singleton is passed along just to select the StartTimeStats
     * overload.
     */
    private static StartTimeStats logExecution(String logMessage) {
        Logger.d(logMessage);
        return StartTimeStats.getInstance();
    }

    /**
     * The boolean returned by DexBridge decides every enabled or disabled branch in the boolean
     * constructors.
     */
    private static boolean isSdkEnabled(String logMessage, String measureKey) {
        Logger.d(logMessage);
        return DexBridge.startMeasureIfSDKEnabled(measureKey);
    }

    /**
     * Stores the value with no SDK check or timing; setNetworkTimeMs calls it only after the
     * enabled check passes.
     */
    void safedk_VolleyError_setNetworkTimeMs_a87bf24795ac0745db01cbcaaf28eef4(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public long safedk_VolleyError_getNetworkTimeMs_edb79541bec7b12fa6be5a875de8f5b7() {
        return networkTimeMs;
    }

    /**
     * Returns 0 when disabled, so a caller cannot tell a disabled SDK from a time that was never
     * set or was set to 0. Otherwise the raw read is bracketed by startMeasure and stopMeasure.
     */
    public long getNetworkTimeMs() {
        Logger.d("Volley|SafeDK: Execution> Lcom/android/volley/VolleyError;->getNetworkTimeMs()J");
        if (!DexBridge.isSDKEnabled("com.android.volley")) {
            return 0L;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.android.volley", "Lcom/android/volley/VolleyError;->getNetworkTimeMs()J");
        long result = safedk_VolleyError_getNetworkTimeMs_edb79541bec7b12fa6be5a875de8f5b7();
        instance.stopMeasure("Lcom/android/volley/VolleyError;->getNetworkTimeMs()J");
        return result;
    }

    /**
     * Package-private; when disabled the value is silently discarded, so a later getNetworkTimeMs
     * still returns 0.
     */
    void setNetworkTimeMs(long networkTimeMs) {
        Logger.d("Volley|SafeDK: Execution> Lcom/android/volley/VolleyError;->setNetworkTimeMs(J)V");
        if (!DexBridge.isSDKEnabled("com.android.volley")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.android.volley", "Lcom/android/volley/VolleyError;->setNetworkTimeMs(J)V");
        safedk_VolleyError_setNetworkTimeMs_a87bf24795ac0745db01cbcaaf28eef4(networkTimeMs);
        instance.stopMeasure("Lcom/android/volley/VolleyError;->setNetworkTimeMs(J)V");
    }
}
