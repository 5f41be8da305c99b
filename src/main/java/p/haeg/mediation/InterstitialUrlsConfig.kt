/*
 * Reads the "urls" object of the interstitial config section into a details object after the
 * parent's parsing. A null mainJson or an absent key stores an empty default, so urls is set once
 * parseAll has run.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

class InterstitialUrlsConfig(
    adNetworkStringResponse: JSONObject
) : BaseNativeConfig(adNetworkStringResponse, "interstitial") {

    lateinit var urls: RefGenericConfigAdNetworksDetails

    override fun parseAll() {
        super.parseAll()
        parseUrls()
    }

    private fun parseUrls() {
        urls = mainJson?.optJSONObject("urls")?.let {
            gson.fromJson(
                it.toString(), RefGenericConfigAdNetworksDetails::class.java
            )
        } ?: RefGenericConfigAdNetworksDetails()
    }
}
