package com.mibefen.sdk.engine.mediators.gam.rewarded;

import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * Holds the app's GAM rewarded ad: the app registers this holder before loading, and the ad is
 * set in it when GAM delivers one.
 */
public class AHGamRewardedAd {
    private RewardedAd rewardedAd;

    public RewardedAd getGamRewardedAd() {
        return rewardedAd;
    }

    public void setRewardedAd(RewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }
}
