/*
 * Reports the IronSource SDK version through IronSourceUtils. hasVersionData is true only when
 * IronSourceUtils is present on the classpath.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.ironsource.mediationsdk.utils.IronSourceUtils

internal class IronSourceSdkInfo : AdapterVersionTracker() {

    override fun getAdSdk(): AdSdk = AdSdk.IRONSOURCE

    override fun fetchVersionString(): String = IronSourceUtils.getSDKVersion()

    override fun hasVersionData(): Boolean {
        return ClassAvailability.isClassPresent("com.ironsource.mediationsdk.utils.IronSourceUtils")
    }
}
