package p.haeg.mediation

import org.json.JSONObject

/**
 * GAM rewarded-interstitial config: the shared GAM base with this format's object type.
 */
class GamRewardedInterstitialConfig(adMobObj: JSONObject?) : BaseGAMAdConfig(adMobObj, AdObjectType.GAM_REWARDED_INTERSTITIAL_CID)
