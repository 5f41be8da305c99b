package p.haeg.mediation

import org.json.JSONObject

/**
 * Base of the Kotlin format configs: the format's section of a network's remote config ([json]),
 * parsed by [loadConfigs] when the config is made.
 */
abstract class AdNetworkConfig4(obj: JSONObject?, adFormat: String) : MediationConfig(obj, adFormat) {
    init {
        loadConfigs()
    }

    open fun loadConfigs() {}
}
