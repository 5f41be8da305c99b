/*
 * Adds a landing-page entry to the "native" ad network config: once the base configs are parsed,
 * the "l_page" object is read with the holder's Gson, with an empty default when it is absent.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

class NativeLandingPageConfig(obj: JSONObject) : AdNetworkConfigHolder(obj, "native") {

    /**
     * Lateinit, so reading it before parseAllConfigs has run throws.
     */
    lateinit var landingPage: RefGenericConfigAdNetworksDetails

    override fun parseAllConfigs() {
        super.parseAllConfigs()
        parseLandingPage()
    }

    private fun parseLandingPage() {
        val landingPageJson = getConfigJson()?.optJSONObject("l_page")
        landingPage = landingPageJson?.let {
            getGson().fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java)
        } ?: RefGenericConfigAdNetworksDetails()
    }
}
