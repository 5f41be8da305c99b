/*
 * Reads the "interstitial" section of a remote config JSON into two detail objects, one from the
 * "max_adview" entry and one from "wv", using Gson. A missing section or entry leaves the
 * default-constructed details in place.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.google.gson.GsonBuilder
import org.json.JSONObject

class InterstitialAdConfig(jsonObj: JSONObject?) :
    MediationConfig(jsonObj, "interstitial") {

    var wvDetails = RefGenericConfigAdNetworksDetails()
    var maxAdViewDetails = RefGenericConfigAdNetworksDetails()

    init {
        val interstitialJson = jsonObj?.optJSONObject("interstitial")
        if (interstitialJson != null) {
            parseMaxAdView(interstitialJson)
            parseWv(interstitialJson)
        }
    }

    fun parseMaxAdView(adConfig: JSONObject) {
        adConfig.optJSONObject("max_adview")?.let {
            // A new Gson instance is made for each parse. The entry is turned back into a string
            // because Gson reads text, not org.json objects.
            val gson = GsonBuilder().create()
            maxAdViewDetails = gson.fromJson(
                it.toString(),
                RefGenericConfigAdNetworksDetails::class.java
            )
        }
    }

    fun parseWv(adConfig: JSONObject) {
        adConfig.optJSONObject("wv")?.let {
            val gson = GsonBuilder().create()
            wvDetails = gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java)
        }
    }

}
