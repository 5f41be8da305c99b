package com.mibefen.sdk.engine.mediators.vungle.interstitial;

/** A Vungle interstitial that the app registers: Vungle names its ads by placement reference id. */
public class VungleInterstitialAd {
    private final String placementReferenceId;

    public VungleInterstitialAd(String placementReferenceId) {
        this.placementReferenceId = placementReferenceId;
    }

    public String getPlacementReferenceId() {
        return placementReferenceId;
    }
}
