/*
 * Supplies the Yandex banner ad object for a session. For GAM, AdMob or MAX sessions it searches
 * the session's ad for an AdResponse, using the md from the registered Yandex banner config. For
 * any other SDK it returns the session's ad unchanged.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.monetization.ads.base.AdResponse

internal class YandexBannerAdapter(private val adNetworkParams: AdSession) :
    AdAdapter() {

    override fun getAdNetworkParams(): AdSession = adNetworkParams

    override fun resolveAdObject(): Any? {
        return when (adNetworkParams.extraData.sdk) {
            AdSdk.GAM,
            AdSdk.ADMOB,
            AdSdk.MAX -> createYandexBanner()

            else -> adNetworkParams.ad
        }
    }

    override fun createAdapter(): AdNetworkHandler = YandexBannerAdData(adNetworkParams)
    override fun getEmptyData(): Any? = null

    private fun createYandexBanner(): Any? {
        // If the AdResponse class is absent, the search is skipped and null comes back for those
        // three SDKs.
        if (!isClassPresent("com.monetization.ads.base.AdResponse")) return null
        val yandexParams =
            AdapterManager.getInstance()
                .getAdapter(AdSdk.YANDEX, AdFormat.BANNER) as PrebidBannerParams


        val result = ObjectGraphFinder.findIn(
            AdObjectType.YANDEX_BANNER_OBJECT,
            AdResponse::class.java,
            adNetworkParams.ad,
            yandexParams.objConfig.md
        )
        return result
    }

}
