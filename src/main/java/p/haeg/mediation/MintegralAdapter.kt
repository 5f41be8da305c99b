package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mbridge.msdk.out.MBConfiguration

class MintegralAdapter : AdapterVersionTracker() {

    companion object {
        /**
         * Retrieves the SDK version of Mintegral from [MBConfiguration.SDK_VERSION].
         *
         * If SDK_VERSION contains '_', it splits and takes the part after the first '_' as the version. Otherwise,
         * if no '_' found, it returns the whole SDK_VERSION as is. Returns "0" on failure.
         */
        fun getVersion(): String {
            return try {
                val version = AdapterVersionManager
                    .getVersionFromField(MBConfiguration::class.java, "SDK_VERSION")

                // For example, "MAL_16.5.1" gives "16.5.1". Only the segment after the first
                // underscore is kept, so "a_b_c" gives "b".
                when {
                    !version.contains("_") -> version
                    else -> version.split("_")[1]
                }
            } catch (e: Exception) {
                MibeFenLogger.ignoreError(e)
                "0"
            }
        }
    }

    override fun getAdSdk(): AdSdk = AdSdk.MINTEGRAL
    override fun hasVersionData(): Boolean = ClassAvailability.isClassPresent("com.mbridge.msdk.out.MBConfiguration")
    override fun fetchVersionString(): String = getVersion()

}
