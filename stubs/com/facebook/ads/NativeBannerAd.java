// Stand-in for the closed Meta Audience Network SDK (com.facebook.ads): a native banner ad.
package com.facebook.ads;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(String placementId) {
        super(placementId);
    }
}
