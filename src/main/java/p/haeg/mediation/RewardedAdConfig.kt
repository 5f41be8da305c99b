/*
 * Parses the rewarded config and adds a urls section on top of the base parsing.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

class RewardedAdConfig(
    json: JSONObject?
) : BaseNativeConfig(json, "rewarded") {

    lateinit var urls: RefGenericConfigAdNetworksDetails

    override fun parseAll() {
        super.parseAll()
        parseUrls()
    }

    fun parseUrls() {
        val urlsJson = mainJson?.optJSONObject("urls")
        val urls = if (mainJson != null && urlsJson != null) {
            gson.fromJson(
                urlsJson?.toString(),
                RefGenericConfigAdNetworksDetails::class.java
            )
        } else {
            null
        }
        // urls is always assigned here. It falls back to an empty details object when there is no
        // main JSON, no urls object, or Gson returns null.
        this.urls = urls ?: RefGenericConfigAdNetworksDetails()
    }

}
