// Stand-in for the Google Mobile Ads SDK's rewarded ad (closed SDK).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd extends FullScreenAd {
    public RewardedAd(String adUnitId, ResponseInfo responseInfo) {
        super(adUnitId, responseInfo);
    }
}
