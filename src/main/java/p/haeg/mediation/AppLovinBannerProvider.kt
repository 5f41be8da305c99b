/*
 * Chooses the ad object to pass on for an AppLovin banner. For MAX-mediated sessions it looks
 * inside the mediation ad for an AppLovinAdView. For any other SDK it returns the session's ad
 * unchanged. createAdapter wraps the same AdSession, so the wrapper and resolveAdObject read one
 * shared session.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.applovin.adview.AppLovinAdView

internal class AppLovinBannerProvider(private val adNetworkParams: AdSession) : AdAdapter() {

    override fun getAdNetworkParams(): AdSession = adNetworkParams

    override fun createAdapter(): AppLovinBannerAdapterWrapper {
        return AppLovinBannerAdapterWrapper(getAdNetworkParams())
    }

    override fun resolveAdObject(): Any? {
        return when (getAdNetworkParams().extraData.sdk) {
            AdSdk.MAX -> createApplovinBanner()
            else -> getAdNetworkParams().ad
        }
    }

    private fun createApplovinBanner(): Any? {
        // The class-name check runs before AppLovinAdView::class.java is used, so the class is
        // only referenced when the AppLovin SDK is on the classpath. Otherwise the result is null.
        return if (isClassPresent("com.applovin.adview.AppLovinAdView")) {
            // The search metadata comes from the MAX ad-view config of the adapter registered for
            // APPLOVIN banners.
            val adapter = AdapterManager.getInstance().getAdapter(AdSdk.APPLOVIN, AdFormat.BANNER) as AppLovinBannerAdapter

            findIn(
                objectType = AdObjectType.APPLOVIN_BANNER_OBJECT,
                clazz = AppLovinAdView::class.java,
                mediationAdObject = getAdNetworkParams().ad,
                adapterMetaData = adapter.getMaxAdviewConfig().md
            )
        } else {
            null
        }
    }

    override fun getEmptyData(): Void? = null
}
