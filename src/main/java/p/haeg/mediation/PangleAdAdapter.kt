/*
 * Adapts a Pangle ad to the shared adapter contract. Metadata comes from metaDataExtractor, while
 * placement, source name and mediator come from extraData. For banners of type PAGBannerAd, the
 * banner view is unwrapped in two places: as the ad container and as the reference handed to the
 * extractor on load. Release only clears the extractor's data.
 */
package p.haeg.mediation

import android.app.Activity
import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import java.lang.ref.WeakReference

internal class PangleAdAdapter(
    private val extraData: AdInstance,
    private val nativeFormatClassDefault: AdEventListener,
    private val adFormat: AdFormat,
    val metaDataExtractor: AdDataSource<Any>,
) : BaseAdStatusProvider(), AdAdapterContract {

    override fun getExtractor(): AdContainer<*> = metaDataExtractor

    /**
     * Banner, interstitial and rewarded formats take the extractor's sdkType; any other format
     * falls back to the constructor default.
     */
    override fun getNativeFormat(): AdEventListener? = when (adFormat) {
            AdFormat.BANNER, AdFormat.INTERSTITIAL, AdFormat.REWARDED ->
                metaDataExtractor.sdkType

            else -> nativeFormatClassDefault
        }
    val creativeId: String?
        get() = extraData.sourceName
    override fun getAdUnitId(): String? = extraData.placement
    /**
     * A ViewGroup ad is returned directly. A PAGBannerAd in banner format yields its banner view
     * when that view is a ViewGroup; anything else gives null.
     */
    override fun getAdContainer(): ViewGroup? = when (extraData.ad) {
            is ViewGroup -> extraData.ad as ViewGroup
            else -> {
                if (adFormat == AdFormat.BANNER && isPagBannerAd(extraData.ad)) {
                    (extraData.ad as PAGBannerAd).bannerView as? ViewGroup
                } else {
                    null
                }
            }
        }
    val emptyString: Nothing? = null
    val dataString: Nothing? = null
    val infoString: Nothing? = null

    @Synchronized
    override fun onAdLoaded(data: Any?) {
        val ad = when {
            adFormat == AdFormat.BANNER &&
                    isPagBannerAd(data) -> {
                (data as PAGBannerAd).bannerView
            }

            else -> data
        }
        metaDataExtractor.setAdRef(WeakReference(ad))
    }

    // The class-presence check guards against the Pangle SDK missing at runtime.
    fun isPagBannerAd(data: Any?): Boolean {
        return ClassAvailability.isClassPresent("com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd")
                && data is PAGBannerAd
    }

    override fun releaseResources() {
        metaDataExtractor.clearData()
    }

    override fun getSdk(): AdSdk = AdSdk.PANGLE
    override fun getAdSize(): AdSize = extraData.getAdSize(AdFormat.BANNER)
    override fun getMediatorSdk(): AdSdk = extraData.sdk

    /**
     * Takes the creative id from the extractor's adUnitId and does not look at objectToSearch.
     */
    override fun getCreativeId(objectToSearch: Any?): String {

        return metaDataExtractor.adUnitId
    }

    override fun setActivity(activity: Activity?) {

    }

    fun releaseExtractor() {

    }

    fun onActivityStarted() {
    }

}
