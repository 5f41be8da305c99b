package com.mibefen.sdk.engine.mediators.vungle.interstitial;

/**
 * A Vungle interstitial registered through the SDK, by its placement reference id.
 */
public class VungleInterstitialAd {
    private final String placementReferenceId;

    public VungleInterstitialAd(String placementReferenceId) {
        this.placementReferenceId = placementReferenceId;
    }

    public String getPlacementReferenceId() {
        return placementReferenceId;
    }
}
