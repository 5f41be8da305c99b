/*
 * Turns one format's section of a network config response into three typed detail objects with
 * Gson. The constructor picks the section named by format, then fills obj, data and wv. Each field
 * gets a default instance when its key is absent, so all three are set once construction ends.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONObject

open class NetworkConfigParser(
    response: JSONObject?,
    format: String?
) : MediationConfig(response, format) {

    private val gson: Gson = GsonBuilder().create()
    /**
     * Declared above init so that it and gson are ready when parseAllConfigs runs. If the format
     * key is missing, it stays an empty object and every field gets defaults.
     */
    private var configJson: JSONObject? = JSONObject()

    lateinit var obj: RefGenericConfigAdNetworksDetails
    lateinit var data: RefStringConfigAdNetworksDetails
    lateinit var wv: RefGenericConfigAdNetworksDetails

    init {
        if (response?.has(format) == true) {
            // optJSONObject yields null when the value is not an object, which also leads to
            // defaults.
            configJson = response.optJSONObject(format)
        }
        parseAllConfigs()
    }

    private fun parseAllConfigs() {
        parseAdNetworkConfig()
        parseWebViewConfig()
        parseStringConfig()
    }

    private fun parseStringConfig() {
        val json = configJson?.optJSONObject("data")
        data = json?.let {
            gson.fromJson(
                it.toString(),
                RefStringConfigAdNetworksDetails::class.java
            )
        } ?: RefStringConfigAdNetworksDetails()
    }

    private fun parseAdNetworkConfig() {
        obj = configJson?.optJSONObject("obj")?.let {
            gson.fromJson(
                it.toString(),
                RefGenericConfigAdNetworksDetails::class.java
            )
        } ?: RefGenericConfigAdNetworksDetails()
    }

    private fun parseWebViewConfig() {
        wv = configJson?.optJSONObject("wv")?.let {
            gson.fromJson(
                it.toString(),
                RefGenericConfigAdNetworksDetails::class.java
            )
        } ?: RefGenericConfigAdNetworksDetails()
    }

}
