/*
 * Billing exception whose four public constructors first run SDK checks and start timing, then
 * build the exception from a Construction that holds the outcome. Each public constructor calls a
 * from* helper, which takes a StartTimeStats instance, runs the matching measured* check and
 * queues a stop. The code-based and result-only forms delegate down to fromResultAndCause, so one
 * Construction gathers nested stop entries. The private constructor passes the message to
 * Exception, applies cause and result only if enabled, then stops the queued measurements.
 * getResult returns null while the SDK is disabled.
 */
package com.zenbevio.purchasing.googleplay;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Exception thrown when something went wrong with in-app billing. The exception carries the
 * IabResult it was created from.
 */
public class IabException extends Exception {

    /**
     * mResult stays null when the SDK was disabled at construction, since only an enabled
     * Construction assigns it.
     */
    IabResult mResult;

    /**
     * Outcome of the SafeDK checks, which run before the Exception constructor: either the real
     * message, cause and result, or the "disabled" message, plus the measurements to stop once
     * the exception is built, innermost first.
     */
    private static final class Construction {
        String message;
        Exception cause;
        IabResult result;
        boolean enabled;
        /**
         * stopLater keeps the two lists in step: index i of stopStats pairs with index i of
         * stopSignatures.
         */
        final List<StartTimeStats> stopStats = new ArrayList<StartTimeStats>();
        final List<String> stopSignatures = new ArrayList<String>();

        /**
         * disable leaves enabled false and cause and result null, so the private constructor uses
         * only this message.
         */
        Construction disable() {
            message = "SafeDK: SDK com.zenbevio.purchasing has been disabled";
            return this;
        }

        void stopLater(StartTimeStats startTimeStats, String signature) {
            stopStats.add(startTimeStats);
            stopSignatures.add(signature);
        }
    }

    /**
     * super must be the first statement, so the checks and measurement starts live in the static
     * helpers that build the argument, which lets the message be chosen before Exception's
     * constructor runs.
     */
    private IabException(Construction construction) {
        super(construction.message);
        if (construction.enabled) {
            // A null cause is accepted here; after this call the cause can no longer be set.
            initCause(construction.cause);
            this.mResult = construction.result;
        }
        // Stops run in list order, innermost helper first. For example, new IabException(3, "x")
        // queues the result-and-cause, result and code signatures, so three stops follow.
        for (int i = 0; i < construction.stopStats.size(); i++) {
            construction.stopStats.get(i).stopMeasure(construction.stopSignatures.get(i));
        }
    }

    private static Construction measuredFromResult(Construction construction, IabResult iabResult, StartTimeStats startTimeStats) {
        Logger.d("UnityIAP|SafeDK: Execution> Lcom/zenbevio/purchasing/googleplay/IabException;-><init>(Lcom/zenbevio/purchasing/googleplay/IabResult;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.zenbevio.purchasing|Lcom/zenbevio/purchasing/googleplay/IabException;-><init>(Lcom/zenbevio/purchasing/googleplay/IabResult;)V")) {
            // When disabled the chain ends here: no deeper helper runs, so only this level's stop
            // and any outer ones are queued.
            return construction.disable();
        }
        // A result-only exception is built as that result plus a null cause, so its message comes
        // from iabResult.getMessage().
        return fromResultAndCause(construction, iabResult, (Exception) null);
    }

    private static Construction measuredFromCode(Construction construction, int i, String str, StartTimeStats startTimeStats) {
        Logger.d("UnityIAP|SafeDK: Execution> Lcom/zenbevio/purchasing/googleplay/IabException;-><init>(ILjava/lang/String;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.zenbevio.purchasing|Lcom/zenbevio/purchasing/googleplay/IabException;-><init>(ILjava/lang/String;)V")) {
            return construction.disable();
        }
        // The code and message are wrapped in a new IabResult and sent through the result-only
        // path, which adds its own check and stop entry.
        return fromResult(construction, new IabResult(i, str));
    }

    private static Construction measuredFromResultAndCause(Construction construction, IabResult iabResult, Exception exception, StartTimeStats startTimeStats) {
        Logger.d("UnityIAP|SafeDK: Execution> Lcom/zenbevio/purchasing/googleplay/IabException;-><init>(Lcom/zenbevio/purchasing/googleplay/IabResult;Ljava/lang/Exception;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.zenbevio.purchasing|Lcom/zenbevio/purchasing/googleplay/IabException;-><init>(Lcom/zenbevio/purchasing/googleplay/IabResult;Ljava/lang/Exception;)V")) {
            return construction.disable();
        }
        // Only this helper fills an enabled Construction; every other enabled path reaches it
        // through fromResultAndCause.
        construction.message = iabResult.getMessage();
        construction.cause = exception;
        construction.result = iabResult;
        construction.enabled = true;
        return construction;
    }

    private static Construction measuredFromCodeAndCause(Construction construction, int i, String str, Exception exception, StartTimeStats startTimeStats) {
        Logger.d("UnityIAP|SafeDK: Execution> Lcom/zenbevio/purchasing/googleplay/IabException;-><init>(ILjava/lang/String;Ljava/lang/Exception;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.zenbevio.purchasing|Lcom/zenbevio/purchasing/googleplay/IabException;-><init>(ILjava/lang/String;Ljava/lang/Exception;)V")) {
            return construction.disable();
        }
        // The code and message become a new IabResult, which goes with the cause into the
        // result-and-cause path.
        return fromResultAndCause(construction, new IabResult(i, str), exception);
    }

    /**
     * Reads the field with no SDK check or timing; getResult adds both around this call.
     */
    public IabResult safedk_IabException_getResult_c54836171b3e529b86763afad4f1f944() {
        return this.mResult;
    }

    private static Construction fromCode(Construction construction, int response, String message) {
        Logger.d("UnityIAP|SafeDK: Execution> Lcom/zenbevio/purchasing/googleplay/IabException;-><init>(ILjava/lang/String;)V");
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        measuredFromCode(construction, response, message, startTimeStats);
        // The stop is queued whether or not the check passed, and after any nested helpers have
        // queued theirs, which puts outer levels later in the list.
        construction.stopLater(startTimeStats, "Lcom/zenbevio/purchasing/googleplay/IabException;-><init>(ILjava/lang/String;)V");
        return construction;
    }

    public IabException(int response, String message) {
        this(fromCode(new Construction(), response, message));
    }

    private static Construction fromCodeAndCause(Construction construction, int response, String message, Exception cause) {
        Logger.d("UnityIAP|SafeDK: Execution> Lcom/zenbevio/purchasing/googleplay/IabException;-><init>(ILjava/lang/String;Ljava/lang/Exception;)V");
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        measuredFromCodeAndCause(construction, response, message, cause, startTimeStats);
        construction.stopLater(startTimeStats, "Lcom/zenbevio/purchasing/googleplay/IabException;-><init>(ILjava/lang/String;Ljava/lang/Exception;)V");
        return construction;
    }

    public IabException(int response, String message, Exception cause) {
        this(fromCodeAndCause(new Construction(), response, message, cause));
    }

    private static Construction fromResult(Construction construction, IabResult r) {
        Logger.d("UnityIAP|SafeDK: Execution> Lcom/zenbevio/purchasing/googleplay/IabException;-><init>(Lcom/zenbevio/purchasing/googleplay/IabResult;)V");
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        measuredFromResult(construction, r, startTimeStats);
        construction.stopLater(startTimeStats, "Lcom/zenbevio/purchasing/googleplay/IabException;-><init>(Lcom/zenbevio/purchasing/googleplay/IabResult;)V");
        return construction;
    }

    public IabException(IabResult r) {
        this(fromResult(new Construction(), r));
    }

    private static Construction fromResultAndCause(Construction construction, IabResult r, Exception cause) {
        Logger.d("UnityIAP|SafeDK: Execution> Lcom/zenbevio/purchasing/googleplay/IabException;-><init>(Lcom/zenbevio/purchasing/googleplay/IabResult;Ljava/lang/Exception;)V");
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        measuredFromResultAndCause(construction, r, cause, startTimeStats);
        construction.stopLater(startTimeStats, "Lcom/zenbevio/purchasing/googleplay/IabException;-><init>(Lcom/zenbevio/purchasing/googleplay/IabResult;Ljava/lang/Exception;)V");
        return construction;
    }

    public IabException(IabResult r, Exception cause) {
        this(fromResultAndCause(new Construction(), r, cause));
    }

    /** Returns the IAB result (error) that this exception signals. */
    public IabResult getResult() {
        Logger.d("UnityIAP|SafeDK: Execution> Lcom/zenbevio/purchasing/googleplay/IabException;->getResult()Lcom/zenbevio/purchasing/googleplay/IabResult;");
        // When disabled the result is withheld as null and no timing starts, so no stopMeasure is
        // needed.
        if (!DexBridge.isSDKEnabled("com.zenbevio.purchasing")) {
            return null;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        // Timing brackets only the field read, and start and stop use the same signature string so
        // the measurement pairs up.
        startTimeStats.startMeasure("com.zenbevio.purchasing", "Lcom/zenbevio/purchasing/googleplay/IabException;->getResult()Lcom/zenbevio/purchasing/googleplay/IabResult;");
        IabResult safedk_IabException_getResult_c54836171b3e529b86763afad4f1f944 = safedk_IabException_getResult_c54836171b3e529b86763afad4f1f944();
        startTimeStats.stopMeasure("Lcom/zenbevio/purchasing/googleplay/IabException;->getResult()Lcom/zenbevio/purchasing/googleplay/IabResult;");
        return safedk_IabException_getResult_c54836171b3e529b86763afad4f1f944;
    }
}
