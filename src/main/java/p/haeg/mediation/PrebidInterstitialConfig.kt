package p.haeg.mediation

import org.json.JSONObject

/**
 * Prebid interstitial section of the remote config.
 */
class PrebidInterstitialConfig(obj: JSONObject?) : PrebidConfigBase(obj, "interstitial")
