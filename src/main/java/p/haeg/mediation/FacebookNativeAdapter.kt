package p.haeg.mediation

import com.google.gson.GsonBuilder
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Meta Audience Network native config, from the network's "native" section: "data" tells where
 * the native ad's JSON is. A missing key gives empty details.
 */
class FacebookNativeAdapter(networkConfig: JSONObject?) {
    val nativeConfig: RefJsonConfigAdNetworksDetails =
        networkConfig?.optJSONObject("native")?.optJSONObject("data")
            ?.let { GsonBuilder().create().fromJson(it.toString(), RefJsonConfigAdNetworksDetails::class.java) }
            ?: RefJsonConfigAdNetworksDetails()
}
