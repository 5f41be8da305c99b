package com.mibefen.sdk.engine.mediators.gam.rewardedinterstitial;

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

/**
 * Holds the app's GAM rewarded interstitial: registered before loading, the ad is set in it when
 * GAM delivers one.
 */
public class AHGAMRewardedInterstitialAd {
    private RewardedInterstitialAd rewardedInterstitialAd;

    public RewardedInterstitialAd getRewardedInterstitialAd() {
        return rewardedInterstitialAd;
    }

    public void setRewardedInterstitialAd(RewardedInterstitialAd ad) {
        rewardedInterstitialAd = ad;
    }
}
