package com.mibefen.sdk.engine.mediators.ironsource.rewarded;

/** An ironSource LevelPlay rewarded ad that the app registers, named by its placement id. */
public class IronsourceRewardedAd {
    private final String placementId;

    public IronsourceRewardedAd(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
