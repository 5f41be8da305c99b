package p.haeg.mediation

import org.json.JSONObject

/**
 * Builds an ExoPlayerAdConfig from the JSON object with the fixed "rewarded" string.
 */
class RewardedAdData(obj : JSONObject) : ExoPlayerAdConfig(obj, "rewarded")
