/*
 * Callbacks through which the SDK reports its verdict on each ad the platform handed in, always
 * with the platform's ad object, its format and a time.
 */
package com.mibefen.sdk.adapter;

import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.adformat.AdFormat;

/**
 * A mediation platform's listener for the ads it hands to {@link AdQualityAdapterManager}.
 */
public interface AdQualityListener {
    /**
     * Both incident callbacks take the same arguments: advertiser, block id and text, creative id,
     * two reason arrays and an end time.
     */
    void onAdIncident(Object mediationObject, AdFormat adFormat, String advertiser, int blockId, String blockReason, String creativeId,
                      AdBlockReason[] reasons, AdBlockReason[] otherReasons, long endTime);

    void onAdIncidentOnDisplay(Object mediationObject, AdFormat adFormat, String advertiser, int blockId, String blockReason, String creativeId,
                               AdBlockReason[] reasons, AdBlockReason[] otherReasons, long endTime);

    void onAdNotVerified(Object mediationObject, AdFormat adFormat, DirectMediationAdNotVerifyReason reason, int adSdk, String adSdkName,
                         long timeNotVerified);

    void onAdVerified(Object mediationObject, AdFormat adFormat, int adSdk, String adSdkName, long timeVerified);
}
