package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk

class AppodealAdapter : AdNetworkAdapter() {
    override val adSdk: AdSdk = AdSdk.APPODEAL
    /**
     * True only when the Appodeal SDK class is on the classpath.
     */
    override val hasVersionData: Boolean
        get() = ClassAvailability.isClassPresent("com.appodeal.ads.Appodeal")

    /**
     * Always reports "0" whatever SDK is present.
     */
    override fun getVersion(): String? {
        return "0"
    }
}
