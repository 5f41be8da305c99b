// Stand-in for the closed AdMob mediation adapter for Mintegral: its rewarded ad, which holds the Mintegral ad.
package com.google.ads.mediation.mintegral.mediation;

public class MintegralRewardedAd {
    public Object rewardVideoHandler;
}
