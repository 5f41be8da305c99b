// Stand-in for the closed Meta Audience Network SDK (com.facebook.ads): a rewarded video ad.
package com.facebook.ads;

public class RewardedVideoAd extends InterstitialAd {
    public RewardedVideoAd(String placementId) {
        super(placementId);
    }
}
