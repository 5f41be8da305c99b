/*
 * Loads, caches and serves the remote SDK configuration JSON. parseRawData takes the URL-encoded
 * "json" field out of a server response. saveData parses text into sdkConfigJson, or rereads the
 * cached sdk_c.json when no text is given. The lookups read per-network sections under "adSdks"
 * and "mediations", keyed by the lowercase SDK name, so they give null or empty results until
 * saveData stores a config. A stop flag set through stop() controls isReady.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.net.URLDecoder
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

/**
 * This class will handle the json that will be returned from the remote service
 * Will apply uses the sdkConfigJson object
 */
class SdkConfigManager : RemoteConfigService(
    configServiceParams = CacheConfig(
        fileNameToCache = "sdk_c.json",
        configEndPoint = ApiRequest(
            AdPayload(false),
            Any::class.java,
            null
        ),
        lastCachingTimePrefKey = "sdk_c_last_update",
        existencePrefKey = "ge_sdk_c_exist",
    )
), ConfigJsonProvider {
    var sdkConfigJson: JSONObject = JSONObject()

    /**
     * Starts true, and stop() sets it to false.
     */
    val available = AtomicBoolean(true)

    /**
     * Returns null when "adSdks" or the network's entry is missing, or when "adSdks" is not an
     * object, because the JSONException is caught.
     */
    fun getAdSdkConfig(adSdk: AdSdk): JSONObject? {
        return try {
            if (sdkConfigJson.has("adSdks")) {
                sdkConfigJson.getJSONObject("adSdks").optJSONObject(adSdk.getLowerCaseName())
            } else null
        } catch (ex: JSONException) {
            MibeFenLogger.ignoreError(ex)
            null
        }
    }

    /**
     * Works like getAdSdkConfig, but reads the "mediations" section.
     */
    fun getMediationConfig(adSdk: AdSdk): JSONObject? {
        return try {
            if (sdkConfigJson.has("mediations")) {
                sdkConfigJson.getJSONObject("mediations").optJSONObject(adSdk.getLowerCaseName())
            } else null
        } catch (ex: JSONException) {
            MibeFenLogger.ignoreError(ex)
            null
        }
    }

    /** The networks the SDK configuration describes ("adSdks" keys). */
    fun adSdks(): Array<AdSdk> {
        // Networks come in enum order. Keys under "adSdks" that match no AdSdk are ignored.
        val networks = sdkConfigJson.optJSONObject("adSdks") ?: return emptyArray()
        return AdSdk.values().filter { networks.has(it.getLowerCaseName()) }.toTypedArray()
    }

    /**
     * Per network and format, the names by which a mediator's adapter reveals the network
     * ("adSdks.<network>.desc.<format>": a list of adapter class names).
     */
    fun adNetworkDescriptions(): Map<AdSdk, Map<AdFormat, List<String>>> =
        adSdks().associateWith { adSdk ->
            val desc = getAdSdkConfig(adSdk)?.optJSONObject("desc")
            // A format is kept only when desc has an array under its lowercase name. For example,
            // {"banner":["A","B"]} maps BANNER to [A, B].
            AdFormat.values().mapNotNull { format ->
                desc?.optJSONArray(format.name.lowercase())?.let { list -> format to (0 until list.length()).map { list.optString(it) } }
            }.toMap()
        }

    override fun saveData(str: String?) {
        // Falls back to the stored config when no data was passed in
        val data = if (str.isNullOrEmpty()) {
            // With no input and no stored copy there is nothing to load, so the current config
            // stays.
            if (!DbHelper.getInstance().getBoolean("ge_sdk_c_exist", false)) {
                return
            }
            DbHelper.getInstance().readFile("sdk_c.json", "ge_sdk_c_exist")
        } else {
            str
        }

        if (data.isEmpty()) {
            return
        }
        try {
            sdkConfigJson = JSONObject(data)
        } catch (ex: JSONException) {
            // Clearing the existence flag makes later calls with no input return early instead of
            // rereading the bad file. Clearing the timestamp makes the stored update time read as
            // 0.
            DbHelper.getInstance().remove("ge_sdk_c_exist")
            DbHelper.getInstance().remove("sdk_c_last_update")
            sdkConfigJson = JSONObject()
            MibeFenLogger.ignoreError(ex)
        }
    }

    override fun toJson(): JSONObject {
        return sdkConfigJson
    }

    override fun shouldFetch(): Boolean {
        // True only when the config has more than 12 top-level keys.
        return sdkConfigJson.length() > 12
    }

    override fun isCacheStale(): Boolean {
        val time = DbHelper.getInstance().getLong("sdk_c_last_update", 0L)
        // The default is 1000*60*60*72 ms, which is 72 hours.
        val delayTime = SdkConfigHolder.blockListConfigHolder.getLongOr("delay_time", 1000L * 60 * 60 * 72)
        // Returns true while less than delayTime has passed since the last update. For example, 10
        // hours after an update at the default delay, 10h < 72h gives true.
        return System.currentTimeMillis() - time < delayTime
    }

    override fun parseRawData(response: String): String {
        // JSONObject throws on invalid JSON, and a missing or empty "json" field ends in the
        // exception below.
        val str: String = JSONObject(response).optString("json", "")
        if (str.isNotEmpty()) {
            val decodedSDKConf: String = URLDecoder.decode(str, "utf-8")
            // Stores a fixed SDK version string under sdk_last_version each time a decode
            // succeeds.
            DbHelper.getInstance().putString("sdk_last_version", "2.18.0")
            return decodedSDKConf
        }
        throw Exception(
            "Can not decode SdkConfigManager, something is wrong with config [$response] or with key [json]"
        )
    }

    override fun isValidData(response: String): Boolean {
        // The only check is that the text parses as a JSON object; its contents are not checked.
        return try {
            JSONObject(response)
            true
        } catch (e: JSONException) {
            false
        }
    }

    override fun onConfigSaved() {
    }

    override fun onConfigApplied() {
    }

    override fun isReady(): Boolean {
        return available.get()
    }

    /**
     * Nothing shown sets available back to true, so stopping lasts for the life of this instance.
     */
    override fun stop() {
        available.set(false)
    }

    override fun getTimeout(): Long = 0
}
