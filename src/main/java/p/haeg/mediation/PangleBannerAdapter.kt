package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Pangle banner section of the remote config: where the banner view's WebView sits ("obj"), the
 * JSON that holds the banner's data ("j_data") and the one that holds its creative id ("j_cid").
 */
class PangleBannerAdapter(json: JSONObject?) : BaseNativeConfig(json, "banner") {
    lateinit var adNetworkDetails: RefGenericConfigAdNetworksDetails
    private lateinit var dataConfig: RefJsonConfigAdNetworksDetails
    private lateinit var creativeIdConfig: RefJsonConfigAdNetworksDetails

    override fun parseAll() {
        super.parseAll()
        adNetworkDetails = mainJson?.optJSONObject("obj")?.let {
            gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java)
        } ?: RefGenericConfigAdNetworksDetails()
        dataConfig = parseJsonConfig("j_data")
        creativeIdConfig = parseJsonConfig("j_cid")
    }

    private fun parseJsonConfig(key: String): RefJsonConfigAdNetworksDetails =
        mainJson?.optJSONObject(key)?.let {
            gson.fromJson(it.toString(), RefJsonConfigAdNetworksDetails::class.java)
        } ?: RefJsonConfigAdNetworksDetails()

    fun primaryConfig(): RefJsonConfigAdNetworksDetails = dataConfig

    fun secondaryConfig(): RefJsonConfigAdNetworksDetails = creativeIdConfig
}
