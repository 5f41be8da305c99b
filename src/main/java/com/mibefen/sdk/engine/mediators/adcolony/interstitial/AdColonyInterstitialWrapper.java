package com.mibefen.sdk.engine.mediators.adcolony.interstitial;

/** Stands for an AdColony interstitial that the SDK registers on the app's behalf. */
public class AdColonyInterstitialWrapper {
}
