package p.haeg.mediation

import com.google.gson.GsonBuilder
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Chartboost banner config, from the network's "banner" section: where the ad's web view and
 * data object sit, how to read the creative id, and how deep the banner sits inside an AdMob
 * ad or a GAM frame. A missing key gives empty details.
 */
class ChartboostBannerConfig(networkConfig: JSONObject?) {
    private val gson = GsonBuilder().create()
    private val section: JSONObject = networkConfig?.optJSONObject("banner") ?: JSONObject()

    val webViewConfig = parse("wv", RefGenericConfigAdNetworksDetails::class.java)
    val creativeId = parse("cid", RefStringConfigAdNetworksDetails::class.java)
    val dataObj = parse("obj", RefGenericConfigAdNetworksDetails::class.java)
    val admobBannerConfig = parse("adview", RefGenericConfigAdNetworksDetails::class.java)
    val gamFrameLayoutConfig = parse("fview", RefGenericConfigAdNetworksDetails::class.java)

    private fun <T> parse(key: String, type: Class<T>): T =
        section.optJSONObject(key)?.let { gson.fromJson(it.toString(), type) } ?: type.getDeclaredConstructor().newInstance()
}
