package com.mibefen.sdk.engine.mediators.gam.rewardedinterstitial;

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

/**
 * The app's GAM rewarded interstitial registered through the SDK: the loaded ad, once it loads.
 */
public class AHGAMRewardedInterstitialAd {
    private RewardedInterstitialAd rewardedInterstitialAd;

    public RewardedInterstitialAd getRewardedInterstitialAd() {
        return rewardedInterstitialAd;
    }

    public void setRewardedInterstitialAd(RewardedInterstitialAd rewardedInterstitialAd) {
        this.rewardedInterstitialAd = rewardedInterstitialAd;
    }
}
