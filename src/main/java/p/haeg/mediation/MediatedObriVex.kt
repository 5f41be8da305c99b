/*
 * Wraps an already loaded mediated ad object as a presenter and answers its queries from two
 * sources. The extractor supplies the native format, network name, creative type and creative id.
 * The AdInstance supplies the mediator, unit id, container, size and mediator SDK. The ad object
 * is held only through a weak reference set at construction, and onAdLoaded passes that reference
 * to the extractor. releaseResources clears the extractor and resets the instance data after the
 * base release.
 */
package p.haeg.mediation

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class MediatedObriVex(
    adObject: Any,
    @JvmField val adFormat: AdFormat,
    @JvmField val extraData: AdInstance,
    @JvmField val extractor: AdDataSource<Any>,
) : BaseAdPresenter(), AdAdapterContract {

    init {
        setAdView(WeakReference(adObject))
    }

    override fun getExtractor(): AdContainer<*> {
        return extractor
    }

    fun clearExtractor() {
        extractor.clearData()

    }

    override fun getNativeFormat(): AdEventListener? {
        return extractor.sdkType
    }

    fun getAdNetworkName(): String? {
        return extractor.fallbackKey
    }

    override fun getStatus(): CreativeType {
        return extractor.adType
    }

    fun getMediatorName(): String? {
        return extraData.sourceName
    }

    override fun getAdUnitId(): String {
        return extraData.placement
    }

    override fun getAdContainer(): ViewGroup? {
        // Returns null when the ad object is not a ViewGroup.
        return extraData.ad as? ViewGroup
    }

    /**
     * Always reports BID_MACHINE, whatever extraData holds; the serving mediator's SDK comes from
     * getMediatorSdk.
     */
    override fun getSdk(): AdSdk {
        return AdSdk.BID_MACHINE
    }

    override fun getAdSize(): AdSize {
        return extraData.getAdSize(adFormat)
    }

    override fun getMediatorSdk(): AdSdk {
        return extraData.sdk
    }

    override fun onAdLoaded(data: Any?) {
        getAdViewReference()?.let { adView ->
            extractor.setAdRef(adView)
        }
    }

    override fun releaseResources() {
        super.releaseResources()
        extractor.clearData()
        extraData.reset()
    }

    fun getFallbackData(): Nothing? = null

    fun getFallbackView(): Nothing? = null
    override fun getCreativeId(objectToSearch: Any?): String? {
        return extractor.adUnitId
    }


}
