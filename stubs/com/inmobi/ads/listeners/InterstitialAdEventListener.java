// Stand-in for the closed InMobi SDK: interstitial (and rewarded) events.
package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiInterstitial;

public abstract class InterstitialAdEventListener {
    public void onAdLoadSucceeded(InMobiInterstitial ad) {
    }

    public void onAdDisplayed(InMobiInterstitial ad) {
    }

    public void onAdClicked(InMobiInterstitial ad) {
    }

    public void onAdDismissed(InMobiInterstitial ad) {
    }
}
