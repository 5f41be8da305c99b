/*
 * Finds the Chartboost banner object inside an ad loaded through a mediating SDK. The mediating
 * SDK decides what to search for: a FrameLayout under GAM, a Chartboost Banner under AdMob, and
 * for other SDKs the ad itself. The search paths (md) come from the shared Chartboost banner
 * config.
 */
package p.haeg.mediation

import android.widget.FrameLayout
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.chartboost.sdk.ads.Banner

/**
 * This class will initiate all the needed parameters for chartboost banner
 */
class ChartboostBannerAdapter(private val adNetworkParams: AdSession) : AdAdapter() {
    override fun getAdNetworkParams(): AdSession = adNetworkParams


    /**
     * This function will handle creating the ad object
     */
    override fun resolveAdObject(): Any? {
        // Under GAM the search is for a FrameLayout and under AdMob for a Banner; any other SDK
        // returns adNetworkParams.ad untouched.
        return when (adNetworkParams.extraData.sdk) {
            AdSdk.GAM -> {
                createFrameLayout()
            }

            AdSdk.ADMOB -> {
                createChartboostBanner()
            }

            else -> adNetworkParams.ad
        }
    }

    /**
     * This function will create new ad instance
     */
    override fun createAdapter(): ChartboostBannerObriVex {
        return ChartboostBannerObriVex(adNetworkParams)
    }

    fun createChartboostBanner(): Any? {
        // Checking by name first means Banner::class.java is only touched when the Chartboost SDK
        // is on the classpath; otherwise the result is null.
        return if (ClassAvailability.isClassPresent("com.chartboost.sdk.ads.Banner")) {
            ObjectGraphFinder.findByClass(Banner::class.java, adNetworkParams.ad, chartboostBannerConfig.admobBannerConfig.md)
        } else {
            null
        }
    }

    fun createFrameLayout(): Any? {
        return ObjectGraphFinder.findByClass(FrameLayout::class.java, adNetworkParams.ad, chartboostBannerConfig.gamFrameLayoutConfig.md)
    }

    /**
     * The config is fetched again on every access, and the cast throws if the CHARTBOOST banner
     * adapter is not a ChartboostBannerConfig.
     */
    val chartboostBannerConfig: ChartboostBannerConfig
        get() = AdapterManager.getInstance().getAdapter(AdSdk.CHARTBOOST, AdFormat.BANNER) as ChartboostBannerConfig

    override fun getEmptyData(): Any? = null
}
