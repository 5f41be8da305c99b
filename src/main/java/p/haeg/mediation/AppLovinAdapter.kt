/*
 * Reports the AppLovin SDK version from AppLovinSdk.VERSION to the version tracker, and counts it
 * as available only when that class is on the classpath.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.applovin.sdk.AppLovinSdk

class AppLovinAdapter : AdapterVersionTracker() {
    override fun getAdSdk(): AdSdk = AdSdk.APPLOVIN
    override fun fetchVersionString(): String = getSdkVersion()
    override fun hasVersionData(): Boolean = ClassAvailability.isClassPresent("com.applovin.sdk.AppLovinSdk")

    companion object {
        fun getSdkVersion(): String {
            return AppLovinSdk.VERSION
        }
    }
}
