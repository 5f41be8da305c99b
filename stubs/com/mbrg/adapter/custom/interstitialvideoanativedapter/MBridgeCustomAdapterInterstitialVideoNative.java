// Stand-in for Mintegral's custom AdMob adapter (closed): the interstitial adapter that holds the Mintegral ad.
package com.mbrg.adapter.custom.interstitialvideoanativedapter;

public class MBridgeCustomAdapterInterstitialVideoNative {
    public Object interstitialVideoHandler;
}
