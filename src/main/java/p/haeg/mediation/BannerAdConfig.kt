package p.haeg.mediation

import org.json.JSONObject

/**
 * This config class will handle the banner ad config
 */
class BannerAdConfig(obj: JSONObject) : MyTargetConfigBase(obj, "banner")
