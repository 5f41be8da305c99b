/*
 * Chooses the ad object for a Pangle banner. Only ADMOB mediation, and not GAM, searches the
 * mediation ad for a PAGBannerAd by class, with a maximum depth of 8. Any other SDK gets the
 * session's ad unchanged. When the Pangle SDK is absent, the result is null.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd

internal class PangleBannerProvider(private val adNetworkParams: AdSession) : AdAdapter() {

    override fun getAdNetworkParams(): AdSession = adNetworkParams

    override fun createAdapter(): PangleBannerHandler {
        return PangleBannerHandler(getAdNetworkParams())
    }

    override fun resolveAdObject(): Any? {
        return when (getAdNetworkParams().extraData.sdk) {
            AdSdk.ADMOB -> createPangleBanner()
            else -> getAdNetworkParams().ad
        }
    }

    private fun createPangleBanner(): Any? {
        return if (!isClassPresent("com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd")) {
            return null
        } else {
            // The object is located by class alone, so no adapter config is fetched.
            findByClass(
                clazz = PAGBannerAd::class.java,
                mediationAdObject = getAdNetworkParams().ad,
                maxDepth = 8
            )
        }
    }

    override fun getEmptyData(): Void? = null
}
