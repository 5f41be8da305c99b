// Stand-in for the Google Mobile Ads SDK's rewarded ad (closed SDK); the served creative is set when an ad is loaded into it.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd extends FullScreenAd {
    String creative;

    public RewardedAd(String adUnitId, ResponseInfo responseInfo) {
        super(adUnitId, responseInfo);
    }

    /** Loads the served ad's creative into the ad. */
    public void setServed(String creative) {
        this.creative = creative;
    }
}
