package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.monetization.ads.base.AdResponse

/**
 * This class will initiate all the needed parameters for Yandex Interstitial
 */
class YandexInterstitialAdapter(private val adNetworkParams: AdSession) : AdAdapter() {

    override fun getAdNetworkParams(): AdSession = adNetworkParams

    /**
     * This function will handle creating the ad object
     */
    override fun resolveAdObject(): Any? {
        // All three mediators share the same object-graph search for the Yandex AdResponse.
        return when (adNetworkParams.extraData.sdk) {
            AdSdk.MAX ,
            AdSdk.GAM ,
            AdSdk.ADMOB -> {
                createYandexInterstitial()
            }

            else -> adNetworkParams.ad
        }
    }

    /**
     * This function will create new ad instance
     */
    override fun createAdapter(): AdNetworkHandler {
        return YandexInterstitialHandler(adNetworkParams)
    }

    fun createYandexInterstitial(): Any? {
        // Checks for the Yandex class by name first, so AdResponse is only touched when it is
        // loaded.
        return if (ClassAvailability.isClassPresent("com.monetization.ads.base.AdResponse")) {
            // The cast throws if the YANDEX interstitial adapter is not an
            // InterstitialDataConfig.
            val yandexInterstitialConfig: AdNetworkConfig2 = AdapterManager.getInstance().getAdapter(AdSdk.YANDEX, AdFormat.INTERSTITIAL) as InterstitialDataConfig
            ObjectGraphFinder.findIn(AdObjectType.YANDEX_INTERSTITIAL_OBJECT, AdResponse::class.java, adNetworkParams.ad, yandexInterstitialConfig.objConfig.md)

        } else {
            null
        }
    }

    override fun getEmptyData(): Any? = null

}
