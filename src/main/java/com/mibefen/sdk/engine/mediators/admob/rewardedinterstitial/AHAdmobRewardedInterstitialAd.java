package com.mibefen.sdk.engine.mediators.admob.rewardedinterstitial;

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

/**
 * Holds the app's AdMob rewarded interstitial: registered before loading, the ad is set in it
 * when AdMob delivers one.
 */
public class AHAdmobRewardedInterstitialAd {
    private RewardedInterstitialAd rewardedInterstitialAd;

    public RewardedInterstitialAd getRewardedInterstitialAd() {
        return rewardedInterstitialAd;
    }

    public void setRewardedInterstitialAd(RewardedInterstitialAd ad) {
        rewardedInterstitialAd = ad;
    }
}
