package p.haeg.mediation

import org.json.JSONObject

/**
 * Reads the "rewarded" section of the network config.
 */
class RewardedAdConfig3(obj: JSONObject?) : AdNetworkConfig5(obj, "rewarded")
