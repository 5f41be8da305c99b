/*
 * Rewarded ad network config that, after the inherited parsing, uses Gson to read the in_data
 * object into internalData.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails

import org.json.JSONObject

class RewardedAdDataConfig(obj: JSONObject?) : AdNetworkConfig2(obj, "rewarded") {
    lateinit var internalData: RefStringConfigAdNetworksDetails

    override fun parseAll() {
        super.parseAll()
        parseInternalData()
    }

    fun parseInternalData() {
        val data = json?.optJSONObject("in_data")
        val details: RefStringConfigAdNetworksDetails? = if (data != null) gson.fromJson(
            data.toString(),
            RefStringConfigAdNetworksDetails::class.java
        )
        else null

        // When in_data is absent, this falls back to a default-constructed object, so every
        // parseInternalData call leaves internalData set.
        internalData = details ?: RefStringConfigAdNetworksDetails()
    }
}
