// Stand-in for the closed AdMob mediation adapter for Mintegral: its interstitial ad, which holds the Mintegral ad.
package com.google.ads.mediation.mintegral.mediation;

public class MintegralInterstitialAd {
    public Object interstitialVideoHandler;
}
