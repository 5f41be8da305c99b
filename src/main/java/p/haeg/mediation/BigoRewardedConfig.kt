/*
 * Config holder for the "rewarded" section of an ad-network config response.
 */
package p.haeg.mediation

import org.json.JSONObject

class BigoRewardedConfig(response: JSONObject?) : AdNetworkConfigHolder(
    response, "rewarded"
)
