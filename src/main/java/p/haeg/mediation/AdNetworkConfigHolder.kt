/*
 * Reads one ad format's section from a network configuration JSON and turns its "obj", "wv" and
 * "data" sub-objects into typed detail models with Gson. The constructor picks the section keyed
 * by adFormat, then parseAllConfigs fills the three models. A model keeps its default instance
 * when its sub-object is absent. Callers read the results through the getters.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONObject

open class AdNetworkConfigHolder(obj: JSONObject?, adFormat: String?) :
    MediationConfig(obj, adFormat) {

    /**
     * Starts as an empty object, so when obj is null or lacks the adFormat key, every parse finds
     * no sub-object; if the key exists but does not hold an object, optJSONObject makes this null.
     */
    private var configJson: JSONObject? = JSONObject()
    private var objConfig : RefGenericConfigAdNetworksDetails = RefGenericConfigAdNetworksDetails()
    private var wvConfig : RefGenericConfigAdNetworksDetails = RefGenericConfigAdNetworksDetails()

    private var dataConfig : RefStringConfigAdNetworksDetails = RefStringConfigAdNetworksDetails()


    private val gson: Gson = GsonBuilder().create()

    init {
        if (obj?.has(adFormat) == true) {
            configJson = obj.optJSONObject(adFormat)
        }
        parseAllConfigs()
    }

    /**
     * Called from the constructor, so an override runs before any property the subclass declares
     * has been initialized.
     */
    open fun parseAllConfigs() {
        parseObjConfig()
        parseWvConfig()
        parseDataConfig()
    }

    /**
     * Gson returns null for a null string, and the elvis return then leaves the default model in
     * place; the other two parsers follow the same rule.
     */
    fun parseObjConfig() {
        objConfig = gson.fromJson(
            configJson?.optJSONObject("obj")?.toString(), RefGenericConfigAdNetworksDetails::class.java
        ) ?: return
    }

    fun parseWvConfig() {
        wvConfig = gson.fromJson(
            configJson?.optJSONObject("wv")?.toString(), RefGenericConfigAdNetworksDetails::class.java
        ) ?: return
    }

    fun parseDataConfig() {
        dataConfig = gson.fromJson(
            configJson?.optJSONObject("data")?.toString(),
            RefStringConfigAdNetworksDetails::class.java
        ) ?: return
    }

    fun getConfigJson(): JSONObject? {
        return configJson
    }

    fun getDataConfig(): RefStringConfigAdNetworksDetails {
        return dataConfig
    }

    fun getGson(): Gson {
        return gson
    }

    fun getObjConfig(): RefGenericConfigAdNetworksDetails {
        return objConfig
    }

    fun getWvConfig(): RefGenericConfigAdNetworksDetails {
        return wvConfig
    }

}
