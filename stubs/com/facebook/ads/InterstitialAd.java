// Stand-in for the closed Meta Audience Network SDK (com.facebook.ads): an interstitial ad.
package com.facebook.ads;

public class InterstitialAd implements Ad {
    private final String placementId;

    public InterstitialAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
