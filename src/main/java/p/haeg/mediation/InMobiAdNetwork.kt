/*
 * Reports the InMobi SDK version for version tracking, and says version data exists only when the
 * InMobiSdk class can be found.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.inmobi.sdk.InMobiSdk

internal class InMobiAdNetwork : AdapterVersionTracker() {

    override fun getAdSdk(): AdSdk = AdSdk.INMOBI

    override fun hasVersionData() = ClassAvailability.isClassPresent("com.inmobi.sdk.InMobiSdk")

    override fun fetchVersionString(): String {
        return InMobiSdk.getVersion()
    }

}
