// Stand-in for the Mintegral SDK (closed ad SDK): an interstitial video ad won by bidding.
package com.mbridge.msdk.interstitialvideo.out;

public class MBBidInterstitialVideoHandler extends MBInterstitialVideoHandler {
    public MBBidInterstitialVideoHandler(String unitId) {
        super(unitId);
    }
}
