// Stand-in for the Mintegral SDK (closed ad SDK): an interstitial (non-video) ad; it keeps the listener it is given.
package com.mbridge.msdk.out;

public class MBInterstitialHandler {
    private InterstitialListener listener;

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }
}
