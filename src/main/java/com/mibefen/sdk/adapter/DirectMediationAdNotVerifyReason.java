/*
 * The reasons onAdNotVerified reports when an ad goes unverified.
 */
package com.mibefen.sdk.adapter;

public enum DirectMediationAdNotVerifyReason {
    AD_VALIDATED_ON_DISPLAY, AD_NETWORK_NOT_SUPPORTED, TIMEOUT
}
