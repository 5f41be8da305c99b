package p.haeg.mediation

import org.json.JSONObject

/**
 * Builds a RemoteConfigHolder from the JSON object with the fixed "rewarded" string.
 */
class RewardedAdParams(obj : JSONObject) : RemoteConfigHolder(obj, "rewarded")
