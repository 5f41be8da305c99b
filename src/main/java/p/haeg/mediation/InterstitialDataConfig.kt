/*
 * Reads the interstitial section of an ad network config into two detail objects, one from the
 * "in_data" object and one from "a_data". parseAll runs the parent's parsing first and then both
 * fills. When json is null or a key is absent, an empty default object is stored, so both lateinit
 * fields are set once parseAll has run.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

class InterstitialDataConfig(
    adNetworkStringResponse: JSONObject
) : AdNetworkConfig2(adNetworkStringResponse, "interstitial") {

    lateinit var internalData: RefStringConfigAdNetworksDetails
    lateinit var additionalData: RefStringConfigAdNetworksDetails

    override fun parseAll() {
        super.parseAll()
        parseInternalData()
        parseAdditionalData()
    }

    private fun parseAdditionalData() {
        additionalData = json?.optJSONObject("a_data")?.let {
            gson.fromJson(
                it.toString(), RefStringConfigAdNetworksDetails::class.java
            )
        } ?: RefStringConfigAdNetworksDetails()
    }

    private fun parseInternalData() {
        internalData = json?.optJSONObject("in_data")?.let {
            gson.fromJson(
                it.toString(), RefStringConfigAdNetworksDetails::class.java
            )
        } ?: RefStringConfigAdNetworksDetails()
    }
}
