/*
 * Supplies the session and a YandexRewardedDataExtractor for Yandex rewarded ads, and chooses
 * which object to inspect. When the session's mediator is ADMOB, GAM or MAX, it searches the
 * mediator's ad object for a Yandex AdResponse. For any other mediator, it uses the session's ad
 * as is.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.monetization.ads.base.AdResponse

class YandexRewardedAdapter(
    private val adNetworkParams: AdSession,
) : AdAdapter() {

    override fun getAdNetworkParams(): AdSession = adNetworkParams

    override fun createAdapter(): AdNetworkHandler {
        return YandexRewardedDataExtractor(adNetworkParams)
    }

    override fun getEmptyData(): Any? {
        return null
    }

    override fun resolveAdObject(): Any? = when (adNetworkParams.extraData.sdk) {
            AdSdk.ADMOB, AdSdk.GAM, AdSdk.MAX -> {
                loadYandexAdResponse()
            }

            else -> {
                adNetworkParams.ad
            }
        }

    fun loadYandexAdResponse(): Any? {
        // Returning early keeps AdResponse::class.java from being referenced when the Yandex class
        // is absent from the app.
        if (!ClassAvailability.isClassPresent("com.monetization.ads.base.AdResponse")) {
            return null
        }
        // This is a hard cast, so a missing adapter or one of another type throws instead of
        // giving null.
        val adapter = (AdapterManager.getInstance().getAdapter(
            AdSdk.YANDEX,
            AdFormat.REWARDED,
        )) as RewardedAdDataConfig
        val config: AdNetworkConfig2 = adapter
        // Searches the session's ad object graph for an AdResponse, guided by the configured
        // object metadata md.
        return ObjectGraphFinder.findIn(
            AdObjectType.YANDEX_REWARDED_OBJECT,
            AdResponse::class.java,
            adNetworkParams.ad,
            config.objConfig.md

        )
    }

}
