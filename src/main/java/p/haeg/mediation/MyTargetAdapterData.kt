/*
 * Presents a loaded AdSdk.MYTARGET ad through AdAdapterContract. Placement, mediator name,
 * container, size and mediator SDK come from the AdInstance, while unit id, creative id, ad type
 * and SDK type are read from the AdMarkupParser. init holds the ad object through a weak
 * reference, and onAdLoaded passes that view to the parser. releaseResources clears the parser and
 * resets the AdInstance after the base cleanup.
 */
package p.haeg.mediation

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

internal class MyTargetAdapterData(
    adObject: Any,
    private val adFormat: AdFormat,
    private val extraData: AdInstance,
    var extractor: AdMarkupParser
) : BaseAdPresenter(), AdAdapterContract {

    override fun getAdUnitId(): String? {
        return extraData.placement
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

    fun getAdUnit(): String {
        return extractor.adUnitId
    }

    override fun getStatus(): CreativeType {
        return extractor.adType
    }

    fun getMediatorName(): String? {
        return extraData.sourceName
    }

    /**
     * Ignores objectToSearch and returns the parser's unit id, the same value getAdUnit returns.
     */
    override fun getCreativeId(objectToSearch: Any?): String {
        return extractor.adUnitId
    }


    fun getDefaultExtra(): Void? {
        return null
    }

    override fun getAdContainer(): ViewGroup? {
        // Null when the AdInstance's ad is not a ViewGroup.
        return (extraData.ad as? ViewGroup)
    }

    fun getDefaultSize(): Void? {
        return null
    }

    override fun getSdk(): AdSdk =
        AdSdk.MYTARGET


    override fun getAdSize(): AdSize {
        return extraData.getAdSize(adFormat)
    }

    override fun getMediatorSdk(): AdSdk = extraData.sdk

    override fun onAdLoaded(ad: Any?) {
        getAdView()?.let { extractor.setAdRef(WeakReference(it)) }
    }


    override fun releaseResources() {
        super.releaseResources()
        extractor.clearData()
        extraData.reset()
    }

    init {
        setAdView(WeakReference(adObject))
    }

}
