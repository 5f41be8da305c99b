package com.mibefen.sdk.engine;

import java.util.HashSet;
import java.util.Set;

/**
 * The verification state of one ad with the reasons it was blocked or reported.
 */
public class AdResult {
    private AdStateResult adStateResult;
    public final Set<AdBlockReason> blockReasons = new HashSet<>();
    public final Set<AdBlockReason> reportReasons = new HashSet<>();

    public AdResult(AdStateResult adStateResult) {
        this.adStateResult = adStateResult;
    }

    public AdStateResult getAdStateResult() {
        return adStateResult;
    }

    /** Moves the state only forward: UNKNOWN, VERIFIED, REPORTED, BLOCKED. */
    public void changeAdStateIfNeeded(AdStateResult newState) {
        if (newState != null && newState.ordinal() > adStateResult.ordinal()) {
            adStateResult = newState;
        }
    }

    /** Takes the other result's reasons and, if stronger, its state. */
    public AdResult merge(AdResult other) {
        if (other != null) {
            changeAdStateIfNeeded(other.adStateResult);
            blockReasons.addAll(other.blockReasons);
            reportReasons.addAll(other.reportReasons);
        }
        return this;
    }

    public void releaseResources() {
        blockReasons.clear();
        reportReasons.clear();
    }

    @Override
    public String toString() {
        return "AdResult{" + adStateResult + ", blockReasons=" + blockReasons + ", reportReasons=" + reportReasons + "}";
    }
}
