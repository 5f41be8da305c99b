/*
 * Checks whether an ad network adapter's version falls inside the versions the configuration
 * supports for this SDK. The first read of adapterVersion calls the subclass's fetchVersionString
 * and passes the result to updateVersions, which fills in the two range strings and adapterStatus.
 * Until that read, or when no supported-version list or no usable entry exists, adVersionRange
 * stays empty and adapterStatus keeps its value, VERSION_MISMATCH at the start.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.AdapterStatus
import com.mibefen.sdk.engine.AdSdk
import com.google.gson.GsonBuilder
import com.google.gson.internal.LinkedTreeMap

abstract class AdapterVersionTracker {

    /**
     * Because this is lazy, fetchVersionString and updateVersions run only on the first read of
     * this property for each instance.
     */
    val adapterVersion by lazy {
        fetchVersionString().also {
            updateVersions(it)
        }
    }

    var sdkVersionRange: String = ""
        private set
    var adVersionRange: String = ""
        private set
    var adapterStatus = AdapterStatus.VERSION_MISMATCH
        private set

    abstract fun fetchVersionString(): String
    abstract fun getAdSdk(): AdSdk
    abstract fun hasVersionData(): Boolean

    open fun isAvailable(): Boolean {
        return AdapterVersionManager.isAdNetworkEnabled(getAdSdk()) && hasVersionData()
    }

    @Suppress("UNCHECKED_CAST")
    fun updateVersions(adapterVersion: String) {
        (AdapterVersionManager.getSupportedVersions(getAdSdk())?.let {
            // Reads the configuration's string form as a JSON array of string maps with "ad_ver"
            // and "sdk_ver" keys; no configuration ends the method with nothing changed.
            GsonBuilder().create().fromJson(it.toString(), ArrayList::class.java) as ArrayList<LinkedTreeMap<String, String>>
        } ?: return).let { versions ->
            versions.sortedWith { oldVersion, newVersion ->
                compareVersions(oldVersion["ad_ver"] ?: "0", newVersion["ad_ver"] ?: "0")
            }.takeIf { it.isNotEmpty() }?.let { sortedVersions ->
                sdkVersionRange = "${sortedVersions.first()["sdk_ver"]} - ${sortedVersions.last()["sdk_ver"]}"
                // Keep only the entries whose required SDK version is not newer than this SDK
                sortedVersions.filter { newVersion ->
                    compareVersions(SDK_VERSION, newVersion["sdk_ver"] ?: "0") >= 0
                }.takeIf { it.isNotEmpty() }?.let { validVersions ->
                    val firstAdVersion = validVersions.first()["ad_ver"]
                    // A missing "ad_ver" is kept as null in the range string but compared as "0"
                    // below.
                    val lastAdVersion = validVersions.last()["ad_ver"]
                    adVersionRange = "$firstAdVersion - $lastAdVersion"
                    // Both ends are inclusive: the status is COMPLETE only when compareVersions
                    // places adapterVersion at or after the first valid ad_ver and at or before
                    // the last one.
                    adapterStatus = if (
                        compareVersions(adapterVersion, firstAdVersion ?: "0") >= 0 &&
                        compareVersions(adapterVersion, lastAdVersion ?: "0") <= 0
                    ) AdapterStatus.COMPLETE else AdapterStatus.VERSION_MISMATCH
                }
            }
        }
    }

    companion object {
        /**
         * Each entry's sdk_ver is compared against this value to decide whether the entry is
         * valid.
         */
        private const val SDK_VERSION = "2.18.0"
    }
}
