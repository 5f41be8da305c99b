/*
 * Holds one Prebid ad response, sorted by its first characters into VAST, JSON or MRAID data with
 * a matching CreativeType. It also pulls strings out of Prebid objects through ObjectGraphFinder
 * and ExtractionHelper, using md paths from the config. That config is read once at construction
 * from whatever adapter is registered for the session's sdk and format.
 */
package p.haeg.mediation

import android.os.Bundle
import java.lang.ref.WeakReference
import org.json.JSONObject
import org.prebid.mobile.rendering.networking.BaseNetworkTask

abstract class PrebidMetaDataExtractor(
    val adnetworkParams: AdSession
) : AdContainer<Any?> {
    var prebidConfig: AdNetworkConfig? = null
    var mraidData: String? = null
    var vastData: String? = null
    var jsonData: JSONObject? = null
    var rawResponse: String = ""
    var adType = CreativeType.UNKNOWN
    var adDataType = AdDataType.UNKNOWN

    init {
        // Runs at construction; the cast throws if the adapter for this sdk and format does not
        // implement PlayerConfigProvider.
        initPrebidConfig()
    }

    /**
     * A null input returns at once and keeps earlier values. For example, "<?xml ..." gives VAST
     * and VIDEO, and "{...}" gives JSON and NORMAL. Anything else gives MRAID, including an empty
     * string or " {" with leading space. Exceptions are swallowed, so a failed JSON parse leaves
     * jsonData as it was.
     */
    fun parseAdResponse(data: String?) {
        if (data == null) return
        try {
            when {
                data.startsWith("<?xml") -> {
                    adDataType = AdDataType.VAST
                    vastData = data
                    adType = CreativeType.VIDEO
                }

                data.startsWith("{") -> {
                    adDataType = AdDataType.JSON
                    jsonData = JSONObject(data)
                    adType = CreativeType.NORMAL
                }

                else -> {
                    adDataType = AdDataType.MRAID
                    mraidData = data
                    adType = CreativeType.MRAID
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Only JSON responses fill this, so it stays null for VAST or MRAID unless an earlier JSON
     * parse filled it.
     */
    override fun getData(): JSONObject? = jsonData

    override fun track() {}

    open fun isJson() = adDataType == AdDataType.JSON

    open fun isVast() = adDataType == AdDataType.VAST

    fun initPrebidConfig() {
        prebidConfig = (AdapterManager.getInstance()
            .getAdapter(
                adnetworkParams.extraData.sdk,
                adnetworkParams.extraData.format
            ) as PlayerConfigProvider).getAdDataConfig()
    }

    /**
     * Returns null if the weak reference has been cleared, if no BaseNetworkTask is found, or if
     * the found reference is empty.
     */
    fun fetchUrlString(adView: WeakReference<Any?>) =
        ObjectGraphFinder.findIn<BaseNetworkTask>(
            AdObjectType.PREBID_STRING,
            BaseNetworkTask::class.java,
            adView.get(),
            prebidConfig?.getPDataConfig()?.md
        )?.get()?.responseString

    fun getStringFromPrebidData(
        prebidData: Any,
        key: String,
    ): String? {
        // The search returns a hit whose parent is the container that holds the key.
        val result = ExtractionHelper.findString(
            AdObjectType.PREBID_UUID_STRING,
            prebidData,
            key,
            prebidConfig?.getPUuidConfig()?.md
        )?.parent
        // The map that holds the key gives that key's value.
        return (result as? Map<*, *>)?.get(key) as? String

    }

    fun getBundleString(
        prebidData: Any,
        key: String,
    ): String? {
        // Reads the key from the first Bundle found along the UUID config path, or gives null when
        // no Bundle is found.
        return ObjectGraphFinder.findIn<Bundle>(
            AdObjectType.PREBID_UUID_BUNDLE,
            Bundle::class.java,
            prebidData,
            prebidConfig?.getPUuidConfig()?.md
        )?.getString(key)

    }
}
