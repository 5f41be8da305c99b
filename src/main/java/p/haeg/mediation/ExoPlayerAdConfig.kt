/*
 * Extends the MyTarget config with two ExoPlayer sections that Gson parses from the "ex_dpc" and
 * "ex_obj" JSON objects. Each section falls back to a default-constructed details object when its
 * key is absent or json is null. As a result, both lateinit fields are set once loadConfigs has
 * run.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

open class ExoPlayerAdConfig(obj: JSONObject?, adFormat: String) : MyTargetConfigBase(obj, adFormat) {
    internal lateinit var exoplayerDynamicPoller: RefDynamicPollerConfigAdNetworksDetails
    internal lateinit var exoplayer: RefGenericConfigAdNetworksDetails

    override fun loadConfigs() {
        // The base configs load first. Until this method has run, both fields stay uninitialized,
        // and reading them throws.
        super.loadConfigs()
        loadDynamicPollerConfig()
        loadExoPlayerConfig()
    }

    private fun loadExoPlayerConfig() {
        exoplayer = json?.optJSONObject("ex_obj")?.let {
            gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java)
        } ?: RefGenericConfigAdNetworksDetails()
    }

    private fun loadDynamicPollerConfig() {
        val dpd = json?.optJSONObject("ex_dpc")
        exoplayerDynamicPoller = dpd?.let {
            gson.fromJson(it.toString(), RefDynamicPollerConfigAdNetworksDetails::class.java)
        } ?: RefDynamicPollerConfigAdNetworksDetails()


    }

}
