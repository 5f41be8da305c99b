// Stand-in for the closed Meta Audience Network SDK (com.facebook.ads): a rewarded video ad, holding
// the ad server's response for the ad it serves.
package com.facebook.ads;

public class RewardedVideoAd extends InterstitialAd {
    private String videoAdResponse;

    public RewardedVideoAd(String placementId) {
        super(placementId);
    }

    /** The ad server's response (the served ad's JSON) for this placement. */
    @Override
    public void setServed(String adResponse) {
        videoAdResponse = adResponse;
    }
}
