package com.mibefen.sdk.engine.mediators.unity.interstitial;

/**
 * A Unity Ads interstitial that the app registers: Unity Ads names its ads by surfacing
 * (placement) id only, so this holds that id.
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
