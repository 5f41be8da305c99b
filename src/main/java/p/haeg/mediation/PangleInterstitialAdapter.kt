package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd

/**
 * This class will initiate all the needed parameters for Pangle Interstitial
 */
class PangleInterstitialAdapter(private val adNetworkParams: AdSession) : AdAdapter() {

    override fun getAdNetworkParams(): AdSession = adNetworkParams

    /**
     * This function will handle creating the ad object
     */
    override fun resolveAdObject(): Any? {
        return when (adNetworkParams.extraData.sdk) {
            // All three mediators share the same object-graph search for the Pangle interstitial.
            AdSdk.MAX ,
            AdSdk.GAM ,
            AdSdk.ADMOB -> {
                createPangleInterstitial()
            }

            else -> adNetworkParams.ad
        }
    }

    /**
     * This function will create new ad instance
     */
    override fun createAdapter(): AdNetworkHandler {
        return PangleInterstitialHandler(adNetworkParams)
    }

    fun createPangleInterstitial(): Any? {
        // Checks for the Pangle class by name first, so PAGInterstitialAd is only touched when it
        // is loaded.
        return if (ClassAvailability.isClassPresent("com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd")) {
            // The cast throws if the PANGLE interstitial adapter is not a
            // InterstitialUrlsConfig.
            val pangleBannerConfig: InterstitialUrlsConfig = AdapterManager.getInstance().getAdapter(AdSdk.PANGLE, AdFormat.INTERSTITIAL) as InterstitialUrlsConfig
            ObjectGraphFinder.findByClass(PAGInterstitialAd::class.java, adNetworkParams.ad, pangleBannerConfig.googleObject.md)
        } else {
            null
        }
    }

    override fun getEmptyData(): Any? = null

}
