// Stand-in for the closed Unity Ads SDK (com.unity3d.services): the activity that shows a Unity ad,
// holding the address of the ad it shows.
package com.unity3d.services.ads.adunit;

import android.app.Activity;

public class AdUnitActivity extends Activity {
    private String adUrl;

    /** The address of the ad this activity shows. */
    public void setServed(String adUrl) {
        this.adUrl = adUrl;
    }
}
