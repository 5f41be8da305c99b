package com.mibefen.sdk.engine.adnetworks.inappbidding;

import com.mibefen.sdk.engine.adformat.AdFormat;

/**
 * The app's access to its header-bidding objects, by format and mediation ad unit.
 */
public interface InAppBidding {
    Object getPrebidObject(AdFormat adFormat, String mediationAdUnitId);

    Object getNimbusObject(AdFormat adFormat, String mediationAdUnitId);
}
