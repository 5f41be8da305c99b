// Stand-in for the closed Meta Audience Network SDK (com.facebook.ads): an interstitial ad, holding
// the ad server's response for the ad it serves.
package com.facebook.ads;

public class InterstitialAd implements Ad {
    private final String placementId;
    private String adResponse;

    public InterstitialAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    /** The ad server's response (the served ad's JSON) for this placement. */
    public void setServed(String adResponse) {
        this.adResponse = adResponse;
    }
}
