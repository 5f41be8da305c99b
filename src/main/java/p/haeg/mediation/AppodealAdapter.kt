/*
 * Ties version tracking to Appodeal, counting version data as present only when its Appodeal class
 * is present.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk

class AppodealAdapter : AdapterVersionTracker() {
    override fun getAdSdk(): AdSdk = AdSdk.APPODEAL
    override fun hasVersionData(): Boolean =
        ClassAvailability.isClassPresent("com.appodeal.ads.Appodeal")


    override fun fetchVersionString(): String {

        return "0"
    }
}
