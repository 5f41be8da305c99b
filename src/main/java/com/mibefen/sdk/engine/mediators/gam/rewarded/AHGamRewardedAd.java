package com.mibefen.sdk.engine.mediators.gam.rewarded;

import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * The app's GAM rewarded ad registered through the SDK: the loaded ad, once it loads.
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
