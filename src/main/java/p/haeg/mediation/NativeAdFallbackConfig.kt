package p.haeg.mediation

import org.json.JSONObject

/**
 * Native config built only from PrebidConfigBase with the "native" format.
 */
internal class NativeAdFallbackConfig(
    json: JSONObject
) :
    PrebidConfigBase(json, "native")
