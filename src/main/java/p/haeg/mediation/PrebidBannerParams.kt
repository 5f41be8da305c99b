/*
 * Banner settings for Prebid, read from the given JSON under "banner".
 */
package p.haeg.mediation

import org.json.JSONObject

class PrebidBannerParams(prebidBannerConfig : JSONObject) : AdNetworkConfig2(prebidBannerConfig, "banner")
