/*
 * Rewarded-ad prebid configuration that inherits all of its parsing from PrebidConfigBase.
 */
package p.haeg.mediation

import org.json.JSONObject

class PrebidRewardedConfig(obj: JSONObject?) : PrebidConfigBase(obj, "rewarded")
