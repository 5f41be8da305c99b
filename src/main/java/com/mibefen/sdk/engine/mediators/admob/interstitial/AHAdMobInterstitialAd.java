package com.mibefen.sdk.engine.mediators.admob.interstitial;

/** Stands for an AdMob interstitial that the app registers through the SDK's own interstitial type. */
public class AHAdMobInterstitialAd {
}
