package com.mibefen.sdk.engine.mediators.unity.rewarded;

/**
 * A Unity Ads rewarded ad that the app registers: Unity Ads names its ads by surfacing
 * (placement) id only, so this holds that id.
 */
public class UnityRewardedAd {
    private final String surfacingId;

    public UnityRewardedAd(String surfacingId) {
        this.surfacingId = surfacingId;
    }

    public String getSurfacingId() {
        return surfacingId;
    }
}
