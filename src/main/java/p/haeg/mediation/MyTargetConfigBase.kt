package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONObject

/**
 * Base of the configs that read one format section of an ad network's config and its "data" lookup.
 */
open class MyTargetConfigBase(obj: JSONObject?, adFormat: String) {
    val gson: Gson = GsonBuilder().create()

    var json: JSONObject? = obj?.optJSONObject(adFormat)
        protected set

    var stringConfig: RefStringConfigAdNetworksDetails? = null
        protected set

    init {
        loadConfigs()
    }

    open fun loadConfigs() {
        stringConfig = json?.optJSONObject("data")?.let {
            gson.fromJson(it.toString(), RefStringConfigAdNetworksDetails::class.java)
        } ?: RefStringConfigAdNetworksDetails()
    }
}
