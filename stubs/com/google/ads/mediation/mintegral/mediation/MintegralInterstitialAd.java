// Stand-in for Google's Mintegral mediation adapter (closed): the interstitial adapter that holds the Mintegral ad.
package com.google.ads.mediation.mintegral.mediation;

public class MintegralInterstitialAd {
    public Object interstitialVideoHandler;
}
