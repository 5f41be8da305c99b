/*
 * Gives the ad framework the rewarded ad object and a BigoRewardedHandler for a session. For
 * sessions whose sdk is AdSdk.ADMOB, GAM or MAX, the RewardVideoAd is searched for inside the
 * session's ad, using the object config from AdapterManager. For every other sdk, the session's ad
 * is returned as it is.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import sg.bigo.ads.api.RewardVideoAd

class BigoRewardedAdapter(
    private val adNetworkParams: AdSession,
) : AdAdapter() {
    override fun getAdNetworkParams(): AdSession = adNetworkParams

    override fun resolveAdObject(): Any? {
            return when (adNetworkParams.extraData.sdk) {
                AdSdk.ADMOB,
                AdSdk.GAM,
                AdSdk.MAX,
                -> {
                    loadBigoRewardedAd()
                }

                else -> {
                    adNetworkParams.ad
                }
            }
        }

    override fun getEmptyData(): Any? = null

    override fun createAdapter(): AdNetworkHandler = BigoRewardedHandler(adNetworkParams)

    private fun loadBigoRewardedAd(): Any? {
        // The class is checked by name first. When the network library is absent, the search is
        // skipped, an error is logged and null is returned.
        if (!ClassAvailability.isClassPresent("sg.bigo.ads.api.RewardVideoAd")) {
            MibeFenLogger.logError("Bigo class [sg.bigo.ads.api.RewardVideoAd] does not exists, please check!")
            return null
        }
        val adNetworkHandler = (
            AdapterManager.getInstance()
                .getAdapter(AdSdk.BIGO_ADS, AdFormat.REWARDED) as BigoRewardedConfig
        )
        return ObjectGraphFinder.findIn(
            AdObjectType.BIGO_REWARDED_OBJECT,
            RewardVideoAd::class.java,
            adNetworkParams.ad,
            adNetworkHandler.getObjConfig().md,

        )
    }
}
