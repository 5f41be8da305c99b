package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.monetization.ads.base.AdResponse

class YandexRewardedAdapter(
    override val adNetworkParams: AdSession,
) : AdAdapter() {

    override fun createDataExtractor(): YandexRewardedDataExtractor {
        return YandexRewardedDataExtractor(adNetworkParams)
    }

    override fun getAdView(): Void? {
        return null
    }

    override val adObject: Any?
        get() = when (adNetworkParams.extraData.mediatorSdk) {
            AdSdk.ADMOB, AdSdk.GAM, AdSdk.MAX -> {
                loadYandexAdResponse()
            }

            else -> {
                adNetworkParams.ad
            }
        }

    fun loadYandexAdResponse(): Any? {
        // Returns null when the Yandex class is absent, so AdResponse is never resolved in that
        // case.
        if (!ClassAvailability.isClassPresent("com.monetization.ads.base.AdResponse")) {
            return null
        }
        // Unchecked cast; a differently typed registered adapter throws here.
        val adapter = (AdapterManager.getInstance().getAdapter(
            AdSdk.YANDEX,
            AdFormat.REWARDED,
        )) as YandexRewardedConfig
        val config: AdNetworkConfig2 = adapter
        return ObjectGraphFinder.findIn(
            AdObjectType.YANDEX_REWARDED_OBJECT,
            AdResponse::class.java,
            adNetworkParams.ad,
            config.objConfig.getMd()
        )
    }

}
