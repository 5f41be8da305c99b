package p.haeg.mediation

import com.adsbynimbus.Nimbus
import com.mibefen.sdk.engine.AdSdk

class NimbusSdkInfo : AdapterVersionTracker() {
    override val adSdk: AdSdk = AdSdk.NIMBUS
    override fun fetchVersionString(): String? {
        return AdapterVersionManager.instance.getVersionFromField(
            Nimbus::class.java,
            "version"
        )
    }
    /**
     * Checked before reading the version so the Nimbus class is never touched when the SDK is
     * absent.
     */
    override fun hasVersionData() = isClassPresent("com.adsbynimbus.Nimbus")
}
