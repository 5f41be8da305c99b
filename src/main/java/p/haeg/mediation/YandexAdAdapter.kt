/*
 * Adapts a Yandex ad to the shared adapter contract. The ad is held through a weak reference set
 * at construction and passed to the extractor when onAdLoaded runs. Release clears that reference,
 * resets extraData and clears the extractor, in that order.
 */
package p.haeg.mediation

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class YandexAdAdapter(
    ad: Any,
    private val adFormat: AdFormat,
    private val extraData: AdInstance,
    private val extractor: AdDataSource<Any>,
) : BaseAdPresenter(), AdAdapterContract {

    init {
        setAdView(WeakReference(ad))
    }

    /**
     * Example: with an empty adUnitId the mediator id from extraData is used, and if that is also
     * null the result is "".
     */
    override fun getCreativeId(objectToSearch: Any?): String {
        return extractor.adUnitId.ifEmpty {
            extraData.pickMediatorId(getMediatorSdk(), getSdk()) ?: ""
        }
    }

    fun releaseExtractor() {
        extractor.clearData()
    }

    override fun getExtractor(): AdContainer<*> = extractor

    override fun getNativeFormat(): AdEventListener? = extractor.sdkType

    /**
     * Returns the extractor's data only when it is a String, so any other data type reads as null;
     * infoString below follows the same rule.
     */
    val dataString: String?
        get() = when (val data = extractor.data) {
            is String -> data
            else -> null
        }

    override fun getStatus(): CreativeType {
        return extractor.adType
    }

    val emptyString: String
        get() = ""

    val creativeId: String?
        get() = extraData.sourceName

    override fun getAdUnitId(): String? = extraData.placement

    override fun getAdContainer(): ViewGroup? = when (val adView = extraData.ad) {
            is ViewGroup -> adView
            else -> null
        }

    val infoString: String?
        get() = when (val data = extractor.data) {
            is String -> data
            else -> null
        }

    override fun getSdk(): AdSdk = AdSdk.YANDEX

    override fun getAdSize(): AdSize = AdSize(adFormat)

    override fun getMediatorSdk(): AdSdk = extraData.sdk

    override fun onAdLoaded(data: Any?) {
        // After releaseResources the reference is null, so a late load callback does nothing.
        getAdViewReference()?.let {
            extractor.setAdRef(it)
        }
    }

    override fun releaseResources() {
        // The referent is cleared before the reference is dropped, so any other holder of the same
        // WeakReference also sees null.
        getAdViewReference()?.clear()
        setAdView(null)

        extraData.reset()
        extractor.clearData()
    }
}
