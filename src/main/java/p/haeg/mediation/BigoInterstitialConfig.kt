/*
 * Holds a network config restricted to its "interstitial" section.
 */
package p.haeg.mediation

import org.json.JSONObject

class BigoInterstitialConfig(
    obj: JSONObject?,
) : AdNetworkConfigHolder(obj, "interstitial")
