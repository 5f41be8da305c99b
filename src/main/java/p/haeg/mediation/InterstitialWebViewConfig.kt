/*
 * Adds web-view settings, read from the same JSON, to the interstitial ExoPlayer config.
 * loadConfigs runs the parent's loading first, then uses gson to parse "wv_dpc" into poller
 * details and "wv_obj" into generic details. Each falls back to a default-built object when its
 * key is missing or is not an object.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

class InterstitialWebViewConfig(
    obj: JSONObject?,
) : ExoPlayerAdConfig(obj, "interstitial") {

    /**
     * Set only by loadConfigs; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var webViewDynamicPoller: RefDynamicPollerConfigAdNetworksDetails
    lateinit var webView: RefGenericConfigAdNetworksDetails

    override fun loadConfigs() {
        super.loadConfigs()
        loadWebViewDynamicPollerConfig()
        loadWebViewConfig()
    }

    private fun loadWebViewConfig() {
        val obj = json
        webView = obj?.optJSONObject("wv_obj")
            ?.let { gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java) }
            ?: RefGenericConfigAdNetworksDetails()
    }

    private fun loadWebViewDynamicPollerConfig() {
        val obj = json
        webViewDynamicPoller = obj?.optJSONObject("wv_dpc")
            ?.let {
                gson.fromJson(
                    it.toString(),
                    RefDynamicPollerConfigAdNetworksDetails::class.java
                )
            }
            ?: RefDynamicPollerConfigAdNetworksDetails()
    }
}
