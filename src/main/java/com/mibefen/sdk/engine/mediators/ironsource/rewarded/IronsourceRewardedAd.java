package com.mibefen.sdk.engine.mediators.ironsource.rewarded;

/**
 * An ironSource rewarded ad registered through the SDK, by its placement.
 */
public class IronsourceRewardedAd {
    private final String placementId;

    public IronsourceRewardedAd(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
