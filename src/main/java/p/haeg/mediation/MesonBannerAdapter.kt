package p.haeg.mediation

import org.json.JSONObject

/**
 * Meson banner section of the remote config (its "obj", "wv" and "data" lookups).
 */
class MesonBannerAdapter(json: JSONObject?) : AdNetworkConfig2(json, "banner")
