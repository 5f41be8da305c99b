package p.haeg.mediation

import org.json.JSONObject

/**
 * Prebid banner section of the remote config.
 */
class PrebidAdNetworkBannerConfig(obj: JSONObject?) : AdNetworkConfig5(obj, "banner")
