/*
 * Chooses the ad object for a Facebook banner. For ADMOB or GAM mediation it searches the
 * mediation ad for a Facebook AdView, guided by the Facebook banner adapter's config. For any
 * other SDK it returns the session's ad unchanged.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.facebook.ads.AdView

internal class FacebookBannerProvider(private val adNetworkParams: AdSession) : AdAdapter() {

    override fun getAdNetworkParams(): AdSession = adNetworkParams

    override fun createAdapter(): FacebookBannerAdapterWrapper {
        return FacebookBannerAdapterWrapper(getAdNetworkParams())
    }

    override fun resolveAdObject(): Any? {
        return when (getAdNetworkParams().extraData.sdk) {
            AdSdk.ADMOB, AdSdk.GAM -> createFacebookBanner()
            else -> getAdNetworkParams().ad
        }
    }

    private fun createFacebookBanner(): Any? {
        // Without the Facebook SDK on the classpath the result is null. The class check comes
        // before AdView::class.java is referenced.
        return if (!isClassPresent("com.facebook.ads.AdView")) {
            return null
        } else {
            // The search metadata is taken from fviewConfig on the adapter registered for FACEBOOK
            // banners.
            val adapter = AdapterManager.getInstance().getAdapter(AdSdk.FACEBOOK, AdFormat.BANNER) as RemoteAdConfig

            findIn(
                objectType = AdObjectType.FACEBOOK_BANNER_ADMOB_VIEW,
                clazz = AdView::class.java,
                mediationAdObject = getAdNetworkParams().ad,
                adapterMetaData = adapter.fviewConfig.md
            )
        }
    }

    override fun getEmptyData(): Void? = null
}
