package com.mibefen.sdk.engine.mediators.gam.interstitial;

/** Stands for a GAM interstitial that the SDK registers when a GAM ad wins a Prebid auction. */
public class AHGamInterstitialAd {
}
