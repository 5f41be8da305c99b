// Stand-in for the Google Mobile Ads SDK's Ad Manager interstitial ad (closed SDK).
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdManagerInterstitialAd extends InterstitialAd {
    public AdManagerInterstitialAd(String adUnitId, ResponseInfo responseInfo) {
        super(adUnitId, responseInfo);
    }
}
