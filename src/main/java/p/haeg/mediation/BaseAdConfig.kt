/*
 * Reads the sub-object stored under the adFormat key of the given JSON, then turns its "obj" and
 * "data" children into typed config objects with Gson. When the JSON, the key or a child is
 * missing, a default-constructed object is used instead.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONObject

open class BaseAdConfig(
    obj: JSONObject?,
    adFormat: String,
) : MediationConfig(obj, adFormat) {

    lateinit var obj: RefGenericConfigAdNetworksDetails
    lateinit var data: RefStringConfigAdNetworksDetails
    val gson: Gson = GsonBuilder().create()
    /**
     * This is null when the source JSON is null or lacks the adFormat key, and then both loaders
     * keep their defaults.
     */
    var json: JSONObject? = obj?.takeIf { it.has(adFormat) }?.optJSONObject(adFormat)

    /**
     * This runs after gson and json above are set, because both loaders read them.
     */
    init {
        loadConfigs()
    }

    fun loadStringConfig() {
        data = this.json?.optJSONObject("data")?.let {
            gson.fromJson(it.toString(), RefStringConfigAdNetworksDetails::class.java)
        } ?: RefStringConfigAdNetworksDetails()
    }

    fun loadGenericConfig() {
        obj = this.json?.optJSONObject("obj")?.let {
            gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java)
        } ?: RefGenericConfigAdNetworksDetails()
    }

    open fun loadConfigs() {
        loadGenericConfig()
        loadStringConfig()
    }
}
