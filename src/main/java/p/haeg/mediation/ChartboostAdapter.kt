/*
 * Reports the Chartboost SDK version to the shared tracker, but only once the Chartboost class is
 * found on the classpath.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.chartboost.sdk.Chartboost

class ChartboostAdapter : AdapterVersionTracker() {
    override fun getAdSdk(): AdSdk = AdSdk.CHARTBOOST
    override fun hasVersionData(): Boolean = ClassAvailability.isClassPresent("com.chartboost.sdk.Chartboost")
    override fun fetchVersionString(): String = Chartboost.getSDKVersion()
}
