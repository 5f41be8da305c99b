package p.haeg.mediation

import org.json.JSONObject

/**
 * Native config built only from AdNetworkConfig5 with the "native" format.
 */
internal class NativeAdFallbackConfig(
    json: JSONObject
) :
    AdNetworkConfig5(json, "native")
