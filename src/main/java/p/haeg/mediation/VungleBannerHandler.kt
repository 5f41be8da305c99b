/*
 * Creates the Vungle banner adapter for a session and picks its ad object by mediation SDK. Under
 * MAX it looks for a VungleBanner, and under ADMOB or GAM for a VungleBannerView. Each search runs
 * inside the session's ad, only when that class is loaded, and uses a setting from the Vungle
 * banner config; every other SDK gets the raw ad.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.vungle.warren.VungleBanner
import com.vungle.warren.ui.view.VungleBannerView

class VungleBannerHandler(private val adNetworkParams: AdSession) : AdAdapter() {

    override fun createAdapter(): VungleBannerAdapter {
        return VungleBannerAdapter(adNetworkParams)
    }

    override fun resolveAdObject(): Any? {
        return when (adNetworkParams.extraData.sdk) {
            AdSdk.MAX -> {
                getVungleBannerObject()
            }

            AdSdk.ADMOB, AdSdk.GAM -> {
                getVungleBannerViewObject()
            }

            else -> {
                adNetworkParams.ad
            }

        }
    }

    override fun getEmptyData(): Void? {
        return null
    }


    fun getVungleBannerViewObject(): Any? {
        return if (ClassAvailability.isClassPresent("com.vungle.warren.ui.view.VungleBannerView")) {
            val hash = adNetworkParams.ad
            // If the config or its vbv entry is missing, null is passed as the search setting.
            ObjectGraphFinder.findIn(
                AdObjectType.VUNGLE_BANNER_VIEW, VungleBannerView::class.java, hash, getBannerConfig()?.vbv?.getMd()
            )
        } else {
            null
        }
    }

    fun getVungleBannerObject(): Any? {
        return if (ClassAvailability.isClassPresent("com.vungle.warren.VungleBanner")) {
            val hash = adNetworkParams.ad
            // Takes its search setting from the config's maxAdview entry rather than vbv.
            ObjectGraphFinder.findIn(
                AdObjectType.VUNGLE_BANNER_OBJECT, VungleBanner::class.java, hash, getBannerConfig()?.maxAdview?.getMd()
            )
        } else {
            null
        }
    }

    fun getBannerConfig(): VungleBannerConfig? {
        // Looked up again on each call; a missing or differently typed config gives null.
        return AdapterManager.getInstance().getAdapter(AdSdk.VUNGLE, AdFormat.BANNER) as? VungleBannerConfig
    }

    override fun getAdNetworkParams(): AdSession {
        return adNetworkParams
    }

}
