package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdFormat

/** Verifies a Mintegral rewarded video as AdNetworkPlacement does an interstitial one, with the rewarded config. */
internal class MintegralRewardedAdHandler(adNetworkParams: AdSession) : AdNetworkPlacement(adNetworkParams, AdFormat.REWARDED)
