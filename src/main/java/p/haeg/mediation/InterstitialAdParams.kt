/*
 * Remote config holder bound to the "interstitial" key of the given JSON.
 */
package p.haeg.mediation

import org.json.JSONObject

class InterstitialAdParams(obj: JSONObject) :
    RemoteConfigHolder(obj, "interstitial")
