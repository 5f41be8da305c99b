package com.mibefen.sdk.engine.mediators.adcolony.interstitial;

/**
 * An AdColony interstitial registered through the SDK (AdColony's interstitials are requested per zone, so the SDK makes this holder).
 */
public class AdColonyInterstitialWrapper {
    private Object interstitial;

    public Object getInterstitial() {
        return interstitial;
    }

    public void setInterstitial(Object interstitial) {
        this.interstitial = interstitial;
    }
}
