/*
 * Reports the Fyber SDK version from InneractiveAdManager, and claims version data only when that
 * class can be loaded.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.fyber.inneractive.sdk.external.InneractiveAdManager

class FyberAdapter : AdapterVersionTracker() {

    override fun getAdSdk(): AdSdk = AdSdk.FYBER

    override fun fetchVersionString(): String {
        return InneractiveAdManager.getVersion()
    }

    override fun hasVersionData(): Boolean {
        return ClassAvailability.isClassPresent("com.fyber.inneractive.sdk.external.InneractiveAdManager")
    }

}
