// Stand-in for the Google Mobile Ads SDK's rewarded interstitial ad (closed SDK).
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedInterstitialAd extends FullScreenAd {
    public RewardedInterstitialAd(String adUnitId, ResponseInfo responseInfo) {
        super(adUnitId, responseInfo);
    }
}
