package p.haeg.mediation

import org.json.JSONObject

/**
 * Prebid banner section of the remote config.
 */
class PrebidAdNetworkBannerConfig(obj: JSONObject?) : PrebidConfigBase(obj, "banner")
