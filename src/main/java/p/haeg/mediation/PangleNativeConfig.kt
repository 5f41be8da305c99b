/*
 * Native config for Pangle. After the base parse, Gson reads "j_data" and "l_page" from mainJson
 * into JSON and string detail objects. Each falls back to a default instance when its key or
 * mainJson is missing.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

class PangleNativeConfig(json: JSONObject) : BaseNativeConfig(json, "native") {
    lateinit var jsonData: RefJsonConfigAdNetworksDetails
    lateinit var landingPage: RefStringConfigAdNetworksDetails

    override fun parseAll() {
        // Both lateinit fields are assigned only here, so reading either one before parseAll has
        // run throws.
        super.parseAll()
        loadJsonConfig()
        loadLandingPageConfig()
    }

    private fun loadJsonConfig() {
        jsonData = mainJson?.optJSONObject("j_data")?.let {
            gson.fromJson(it.toString(), RefJsonConfigAdNetworksDetails::class.java)
        } ?: RefJsonConfigAdNetworksDetails()
    }

    private fun loadLandingPageConfig() {
        landingPage = mainJson?.optJSONObject("l_page")?.let {
            gson.fromJson(it.toString(), RefStringConfigAdNetworksDetails::class.java)
        } ?: RefStringConfigAdNetworksDetails()
    }

}
