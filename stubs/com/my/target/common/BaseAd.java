// Stand-in for the myTarget SDK (closed ad SDK): the base of its full-screen and native ads.
package com.my.target.common;

public abstract class BaseAd {
    protected final AdConfig adConfig;

    protected BaseAd(int slotId) {
        adConfig = new AdConfig(slotId);
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }
}
