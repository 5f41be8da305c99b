/*
 * Reports the Nimbus SDK version from the Nimbus class's version field, and offers version data
 * only when that class can be loaded.
 */
package p.haeg.mediation

import com.adsbynimbus.Nimbus
import com.mibefen.sdk.engine.AdSdk

class NimbusSdkInfo : AdapterVersionTracker() {
    override fun getAdSdk(): AdSdk = AdSdk.NIMBUS
    override fun fetchVersionString(): String {
        return AdapterVersionManager.getVersionFromField(
            Nimbus::class.java,
            "version"
        )
    }
    override fun hasVersionData() = ClassAvailability.isClassPresent("com.adsbynimbus.Nimbus")

}
