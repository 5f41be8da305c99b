/*
 * Reports GAM as the SDK and takes its version from AdVersionCatalog, counting version data as
 * present only when the MobileAds class is found.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk

class GamNetworkAdapter : AdapterVersionTracker() {

    override fun getAdSdk(): AdSdk {
        return AdSdk.GAM
    }

    override fun fetchVersionString(): String {
        return AdVersionCatalog.GAM.getVersion()
    }

    override fun hasVersionData(): Boolean {
        return ClassAvailability.isClassPresent("com.google.android.gms.ads.MobileAds")
    }
}
