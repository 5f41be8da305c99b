package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONObject

/**
 * This is the base config class that will be used when handling ad network config.
 * This config handle the base json structure of the ad network config - obj, wv, data.
 * This also allow us to handle ad network that have more parts.
 */
@Suppress("MemberVisibilityCanBePrivate")
open class AdNetworkConfig2(obj: JSONObject?, adFormat: String?) : MediationConfig(obj, adFormat) {

    /**
     * Built once per config instance and used by every parse step to map a JSON section onto a
     * config details class.
     */
    val gson: Gson = GsonBuilder().create()

    var json: JSONObject? = JSONObject()
        protected set

    lateinit var objConfig: RefGenericConfigAdNetworksDetails

    lateinit var dataConfig: RefStringConfigAdNetworksDetails

    lateinit var webViewConfig: RefGenericConfigAdNetworksDetails

    init {
        // If the format key is missing or not an object, json stays an empty object, so every
        // parse step falls back to a default details instance.
        if (obj?.has(adFormat) == true) {
            json = obj.optJSONObject(adFormat)
        }
        // Runs from init, so subclasses overriding parseAll must not read their own fields, which
        // are not yet set at this point.
        parseAll()
    }

    open fun parseAll() {
        parseObjConfig()
        parseWebViewConfig()
        parseDataConfig()
    }

    fun parseDataConfig() {
        val dataJsonString = json?.optJSONObject("data")?.toString()
        // A missing or non-object "data" section yields an empty RefStringConfigAdNetworksDetails,
        // never null, so the lateinit is always set.
        this.dataConfig = dataJsonString?.let {
            gson.fromJson(it, RefStringConfigAdNetworksDetails::class.java)
        } ?: RefStringConfigAdNetworksDetails()

    }

    fun parseObjConfig() {
        val objJsonString = json?.optJSONObject("obj")?.toString()
        this.objConfig = objJsonString?.let {
            gson.fromJson(it, RefGenericConfigAdNetworksDetails::class.java)
        } ?: RefGenericConfigAdNetworksDetails()
    }

    fun parseWebViewConfig() {
        val wvJsonString = json?.optJSONObject("wv")?.toString()
        this.webViewConfig = wvJsonString?.let {
            gson.fromJson(it, RefGenericConfigAdNetworksDetails::class.java)
        } ?: RefGenericConfigAdNetworksDetails()
    }

}
