// Stand-in for the Google Mobile Ads SDK's interstitial ad (closed SDK).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.ResponseInfo;

public class InterstitialAd extends FullScreenAd {
    public InterstitialAd(String adUnitId, ResponseInfo responseInfo) {
        super(adUnitId, responseInfo);
    }
}
