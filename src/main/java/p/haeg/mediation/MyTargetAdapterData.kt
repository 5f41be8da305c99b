package p.haeg.mediation

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Holds the ad weakly through setAdView in init, so the ad can be collected while this wrapper
 * lives.
 */
class MyTargetAdapterData(
    adObject: Any,
    private val adFormat: AdFormat,
    private val extraData: AdInstance,
    var extractor: AdMarkupParser
) : BaseAdPresenter(), AdAdapterContract {

    override fun getAdUnitId(): String {
        return extraData.adUnitId
    }

    override fun getExtractor(): AdContainer<*> {
        return extractor
    }

    override fun clearExtractor() {
        extractor.clear()
    }

    override fun getAdType(): AdEventListener {
        return extractor.getAdType()
    }

    override fun getAdUnit(): String {
        return extractor.getAdUnit()
    }

    override fun getAdSource(): CreativeType2 {
        return extractor.getAdStatus()
    }

    override fun getMediatorName(): String {
        return extraData.sourceName
    }

    /**
     * Ignores its argument; the key always comes from the extractor.
     */
    override fun getSearchKey(objectToSearch: Any?): String {
        return extractor.getSearchKey()
    }


    override fun getDefaultExtra(): Void? {
        return null
    }

    override fun getViewGroup(): ViewGroup? {
        return (extraData.ad as? ViewGroup)
    }

    override fun getDefaultSize(): Void? {
        return null
    }

    override fun getSdk(): AdSdk =
        AdSdk.MYTARGET


    /**
     * Size derived from the mediator data for the format given at construction.
     */
    override fun getAdMabFormat(): AdSize {
        return extraData.getAdSize(adFormat)
    }

    override fun getMediatorSdk(): AdSdk = extraData.mediatorSdk

    override fun onAdLoaded(ad: Any?) {
        // Does nothing once the weak ad reference has been cleared.
        getAdRef()?.let { extractor.applyImageFallback(it) }
    }

    /**
     * Base release first, then extractor data and mediator data are cleared.
     */
    override fun releaseResources() {
        super.releaseResources()
        extractor.clearData()
        extraData.reset()
    }

    init {
        setAdView(WeakReference(adObject))
    }

}
