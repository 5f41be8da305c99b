package p.haeg.mediation

import com.google.gson.GsonBuilder
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import org.json.JSONObject

/**
 * AdColony banner config, from the network's "banner" section: "obj" tells how deep the
 * AdColony banner view sits in the ad, "data" where its ad JSON is, "wv" how deep the web view
 * sits in the banner view. A missing key gives empty details.
 */
class AdColonyBannerAdapter(networkConfig: JSONObject?) {
    private val gson = GsonBuilder().create()
    private val section: JSONObject = networkConfig?.optJSONObject("banner") ?: JSONObject()

    val objectConfig: RefGenericConfigAdNetworksDetails =
        section.optJSONObject("obj")?.let { gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java) }
            ?: RefGenericConfigAdNetworksDetails()
    val webViewConfig: RefGenericConfigAdNetworksDetails =
        section.optJSONObject("wv")?.let { gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java) }
            ?: RefGenericConfigAdNetworksDetails()
    val jsonConfig: RefJsonConfigAdNetworksDetails =
        section.optJSONObject("data")?.let { gson.fromJson(it.toString(), RefJsonConfigAdNetworksDetails::class.java) }
            ?: RefJsonConfigAdNetworksDetails()
}
