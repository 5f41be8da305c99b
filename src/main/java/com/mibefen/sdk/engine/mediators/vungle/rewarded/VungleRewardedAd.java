package com.mibefen.sdk.engine.mediators.vungle.rewarded;

/** A Vungle rewarded ad that the app registers: Vungle names its ads by placement reference id. */
public class VungleRewardedAd {
    private final String placementReferenceId;

    public VungleRewardedAd(String placementReferenceId) {
        this.placementReferenceId = placementReferenceId;
    }

    public String getPlacementReferenceId() {
        return placementReferenceId;
    }
}
