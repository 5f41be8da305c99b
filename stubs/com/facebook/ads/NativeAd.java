// Stand-in for the closed Meta Audience Network SDK (com.facebook.ads): a native ad.
package com.facebook.ads;

public class NativeAd extends NativeAdBase {
    public enum AdCreativeType { IMAGE, VIDEO, UNKNOWN }

    public AdCreativeType adCreativeType = AdCreativeType.UNKNOWN;

    public NativeAd(String placementId) {
        super(placementId);
    }

    public AdCreativeType getAdCreativeType() {
        return adCreativeType;
    }
}
