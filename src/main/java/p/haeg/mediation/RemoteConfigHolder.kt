/*
 * Reads one ad format's remote config. The constructor takes the object under the format key and
 * decodes its "wv", "cid", "obj" and "dpc" sub-objects with Gson into typed detail fields. A
 * missing or non-object key keeps that field's default instance.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import org.json.JSONObject

/**
 * Holds the "wv", "cid", "obj" and "dpc" ad network configs parsed from the
 * object stored under the [adFormat] key of the given JSON.
 */
open class RemoteConfigHolder(
    jsonObject: JSONObject?,
    adFormat: String,
) : MediationConfig(jsonObject, adFormat) {

    val gson: Gson = GsonBuilder().create()
    /**
     * Starts empty, so parsing finds no keys and every field keeps its default when the format
     * entry is missing.
     */
    var configJson: JSONObject = JSONObject()
    var wvConfig: RefGenericConfigAdNetworksDetails = RefGenericConfigAdNetworksDetails()
    var cidConfig: RefJsonConfigAdNetworksDetails = RefJsonConfigAdNetworksDetails()
    var objConfig: RefGenericConfigAdNetworksDetails = RefGenericConfigAdNetworksDetails()
    var dpcConfig = RefDynamicPollerConfigAdNetworksDetails()

    init {
        if (jsonObject != null) {
            val cfg = jsonObject.optJSONObject(adFormat)
            if (cfg != null) {
                configJson = cfg
                parseAllConfigs()
            }
        }
        // When jsonObject or its format entry is missing, configJson is still empty here, so this
        // call changes nothing.
        parseAllConfigs()
    }

    private fun parseObjConfig() {
        // optJSONObject gives null for a missing key or a non-object value. Example: "obj": "x"
        // keeps the default objConfig.
        val obj = configJson.optJSONObject("obj") ?: return
        // The object goes through its string form because Gson reads JSON text, not org.json
        // objects. A Gson parse failure propagates out of the constructor.
        objConfig = gson.fromJson(obj.toString(), RefGenericConfigAdNetworksDetails::class.java)
    }

    private fun parseCidConfig() {
        val obj = configJson.optJSONObject("cid") ?: return
        cidConfig = gson.fromJson(obj.toString(), RefJsonConfigAdNetworksDetails::class.java)
    }

    private fun parseDpcConfig() {
        val obj = configJson.optJSONObject("dpc") ?: return
        dpcConfig = gson.fromJson(obj.toString(), RefDynamicPollerConfigAdNetworksDetails::class.java)
    }

    /**
     * Each parser writes its own field, so the order does not change the result.
     */
    private fun parseAllConfigs() {
        parseWvConfig()
        parseCidConfig()
        parseObjConfig()
        parseDpcConfig()
    }

    private fun parseWvConfig() {
        val obj = configJson.optJSONObject("wv") ?: return
        wvConfig = gson.fromJson(obj.toString(), RefGenericConfigAdNetworksDetails::class.java)
    }
}
