// Stand-in for the closed AdColony SDK: a loaded interstitial of one zone.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final String zoneId;

    public AdColonyInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneID() {
        return zoneId;
    }
}
