package com.mibefen.sdk.engine.mediators.unity.interstitial;

/**
 * A Unity Ads interstitial registered through the SDK, by its placement (surfacing id).
 */
public class UnityInterstitialAd {
    private final String surfacingId;

    public UnityInterstitialAd(String surfacingId) {
        this.surfacingId = surfacingId;
    }

    public String getSurfacingId() {
        return surfacingId;
    }
}
