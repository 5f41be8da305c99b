/*
 * Reports the Bigo Ads SDK version from BigoAdSdk to AdapterVersionTracker, and ties
 * hasVersionData to ClassAvailability.isClassPresent for that class.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import sg.bigo.ads.BigoAdSdk

class BigoAdapter : AdapterVersionTracker() {
    override fun getAdSdk(): AdSdk = AdSdk.BIGO_ADS


    override fun fetchVersionString(): String {
        return BigoAdSdk.getSDKVersionName()
    }

    override fun hasVersionData(): Boolean {
        return ClassAvailability.isClassPresent("sg.bigo.ads.BigoAdSdk")
    }
}
