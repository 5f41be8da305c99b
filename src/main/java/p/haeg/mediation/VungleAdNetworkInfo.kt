/*
 * Reports the installed Vungle SDK version by reading VERSION_NAME from Vungle's BuildConfig.
 * hasVersionData checks by name whether that class is present.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.vungle.warren.BuildConfig

class VungleAdNetworkInfo : AdapterVersionTracker() {

    override fun getAdSdk(): AdSdk {
        return AdSdk.VUNGLE
    }

    override fun fetchVersionString(): String {
        return AdapterVersionManager
            .getVersionFromField(
                BuildConfig::class.java,
                "VERSION_NAME"
            )
    }

    override fun hasVersionData(): Boolean {
        return ClassAvailability.isClassPresent("com.vungle.warren.BuildConfig")
    }

}
