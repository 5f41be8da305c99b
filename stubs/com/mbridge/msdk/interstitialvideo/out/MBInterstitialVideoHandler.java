// Stand-in for the Mintegral SDK (closed ad SDK): an interstitial video ad; it keeps the listener it is given.
package com.mbridge.msdk.interstitialvideo.out;

public class MBInterstitialVideoHandler {
    private final String unitId;
    private InterstitialVideoListener listener;

    public MBInterstitialVideoHandler(String unitId) {
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public String getUnitId() {
        return unitId;
    }
}
