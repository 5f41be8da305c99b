/*
 * Reads one ad-format section of a network config into typed sub-configs with Gson. The
 * constructor selects the section named by adFormat into rawJson and then runs parseAllConfigs.
 * That method reads the "wv", "a_dialog", "event", "ad_obj" and "prebid_cfg" objects, each only
 * when present. A missing key keeps the field's initial value: null, empty details, or an empty
 * AdNetworkConfig. Player config is always null.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.google.gson.GsonBuilder
import org.json.JSONObject

open class PrebidConfigBase(
    obj: JSONObject?,
    adFormat: String,
) : MediationConfig(obj, adFormat), PlayerConfigProvider {

    var eventConfig: RefGenericConfigAdNetworksDetails? = null
        private set
    var adConfig: RefGenericConfigAdNetworksDetails? = null
        private set
    private val gson = GsonBuilder().create()
    /**
     * Starts as an empty object, so without a matching section every parse finds no keys. If the
     * section exists but is not an object, optJSONObject sets rawJson to null and every parse is
     * skipped.
     */
    var rawJson: JSONObject? = JSONObject()
    var interstitialConfig: RefGenericConfigAdNetworksDetails? = null
        private set
    var wvConfig = RefGenericConfigAdNetworksDetails()
        private set
    var prebidConfig: AdNetworkConfig = AdNetworkConfig()
        private set

    /**
     * Kotlin runs initializers in declaration order. gson and the fields above are therefore set
     * before parseAllConfigs runs; moving this block above them would make parsing use
     * uninitialized properties.
     */
    init {
        // The comparison with true treats a null obj the same as a missing key.
        if (obj?.has(adFormat) == true) {
            rawJson = obj.optJSONObject(adFormat)
        }

        parseAllConfigs()
    }

    override fun resolvePlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner,
    ): Nothing? {
        return null
    }

    override fun getAdDataConfig(): AdNetworkConfig {
        return prebidConfig
    }

    /**
     * Each parse method can be called again later and overwrites its field from rawJson. Gson
     * throws if the stored JSON does not match the target type.
     */
    fun parseAdConfig() {
        rawJson?.let {
            it.optJSONObject("ad_obj")?.let { adObject ->
                adConfig = gson.fromJson(
                    adObject.toString(),
                    RefGenericConfigAdNetworksDetails::class.java,
                )
            }
        }
    }

    fun parseInterstitialConfig() {
        rawJson?.let {
            it.optJSONObject("a_dialog")?.let { eventObject ->
                interstitialConfig = gson.fromJson(
                    eventObject.toString(),
                    RefGenericConfigAdNetworksDetails::class.java,
                )
            }
        }
    }

    fun parseEventConfig() {
        rawJson?.let {
            it.optJSONObject("event")?.let { eventObject ->
                eventConfig = gson.fromJson(
                    eventObject.toString(),
                    RefGenericConfigAdNetworksDetails::class.java,
                )
            }
        }
    }

    fun parseAllConfigs() {
        parseWvConfig()
        parseInterstitialConfig()
        parseEventConfig()
        parseAdConfig()
        parsePrebidConfig()
    }

    fun parsePrebidConfig() {
        rawJson?.let {
            it.optJSONObject("prebid_cfg")?.let { prebidObject ->
                prebidConfig = gson.fromJson(
                    prebidObject.toString(),
                    AdNetworkConfig::class.java,
                )
            }
        }
    }

    fun parseWvConfig() {
        rawJson?.let {
            it.optJSONObject("wv")?.let { eventObject ->
                wvConfig = gson.fromJson(
                    eventObject.toString(),
                    RefGenericConfigAdNetworksDetails::class.java,
                )
            }
        }
    }
}
