/*
 * verifyAd's answer; DO_NOT_WAIT also when no verifier exists.
 */
package com.mibefen.sdk.adapter;

public enum VerificationStatus {
    DO_NOT_WAIT, WAIT_FOR_DIAGNOSING
}
