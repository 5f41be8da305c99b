/*
 * Wraps one ad object and answers adapter queries by delegating to two sources: extraData supplies
 * size, placement, container and mediator, while extractor supplies format, creative type,
 * creative ID and fallback keys. The ad is held only through a WeakReference. onAdLoaded passes
 * that reference to the extractor, and releaseResources clears the view, resets extraData and
 * clears the extractor. getSdk reports BIGO_ADS whatever the wrapped object is.
 */
package p.haeg.mediation

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class WebViewObriVex (
    ad: Any,
    private val adFormat: AdFormat,
    private val extraData: AdInstance,
    private var extractor: AdDataSource<Any>
) : BaseAdPresenter(), AdAdapterContract {


    init {
        setAdView(WeakReference(ad))
    }

    override fun getSdk(): AdSdk {
        return AdSdk.BIGO_ADS
    }

    override fun getNativeFormat(): AdEventListener? {
        return extractor.sdkType
    }

    fun getAdNetworkName(): String? {
        return extractor.fallbackKey
    }

    fun getAdFormatName(): String? {
        return extractor.fallbackValue
    }

    override fun getStatus(): CreativeType {
        return extractor.adType
    }

    override fun getAdSize(): AdSize {
        return extraData.getAdSize(adFormat)
    }

    override fun getAdUnitId(): String {
        return extraData.placement
    }

    /**
     * Null when extraData.ad is not a ViewGroup.
     */
    override fun getAdContainer(): ViewGroup? {
        return (extraData.ad as? ViewGroup)
    }

    fun getMediatorVersion(): String? {
        return extraData.sourceName
    }

    override fun getMediatorSdk(): AdSdk {
        return extraData.sdk
    }

    /**
     * The adView argument is ignored. The reference set in init is used, and nothing is passed if
     * it has already been cleared.
     */
    override fun onAdLoaded(adView: Any?) {
        getAdViewReference()?.let {
            extractor.setAdRef(it)
        }
    }

    override fun releaseResources() {
        super.releaseResources()
        setAdView(null)
        extraData.reset()
        extractor.clearData()
    }

    override fun getCreativeId(objectToSearch: Any?): String? = extractor.adUnitId

    /**
     * Clears only the extractor; the view and extraData stay as they are, unlike releaseResources.
     */
    fun release() { extractor.clearData() }

    override fun getExtractor(): AdContainer<Any> {
        return extractor
    }

    /**
     * Returns an empty string in every case, never null.
     */
    fun getPrebidIntegration(): String? {

        return ""
    }
}
