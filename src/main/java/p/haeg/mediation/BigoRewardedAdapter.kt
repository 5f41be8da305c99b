package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import sg.bigo.ads.api.RewardVideoAd

class BigoRewardedAdapter(
    override val adNetworkParams: AdSession,
) : AdAdapter() {
    override val adObject: Any?
        get() {
            // Under ADMOB, GAM and MAX the ad object is the RewardVideoAd found inside the
            // mediator's ad; otherwise the raw ad is used.
            return when (adNetworkParams.extraData.mediatorSdk) {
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

    override val emptyAd = null

    override fun createAdHandler(): BigoRewardedAdapter2 = BigoRewardedAdapter2(adNetworkParams)

    private fun loadBigoRewardedAd(): Any? {
        // Returns null rather than failing when the Bigo SDK class is absent.
        if (!ClassAvailability.isClassPresent("sg.bigo.ads.api.RewardVideoAd")) {
            MibeFenLogger.logError("Bigo class [sg.bigo.ads.api.RewardVideoAd] does not exists, please check!")
            return null
        }
        // A hard cast; a missing or different adapter throws here.
        val adNetworkHandler = (
            AdapterManager.getInstance()
                .getAdapter(AdSdk.BIGO_ADS, AdFormat.REWARDED) as BigoRewardedConfig
        )
        return ObjectGraphFinder.findIn(
            AdObjectType.BIGO_REWARDED_OBJECT,
            RewardVideoAd::class.java,
            adNetworkParams.ad,
            adNetworkHandler.objConfig.getMd(),
        )
    }
}
