// Stand-in for the closed AdMob mediation adapter for Mintegral: its interstitial ad.
package com.google.ads.mediation.mintegral.mediation;

public class MintegralInterstitialAd {
}
