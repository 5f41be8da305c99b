/*
 * Wraps an AdMob JSON object as a base GAM ad config tagged ADMOB_REWARDED_INTERSTITIAL_CID.
 */
package p.haeg.mediation

import org.json.JSONObject

class AdMobRewardedInterstitialConfig(adMobObj: JSONObject) :
    BaseGAMAdConfig(adMobObj, AdObjectType.ADMOB_REWARDED_INTERSTITIAL_CID)
