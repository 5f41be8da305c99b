/*
 * Adapts a Prebid bid to the presenter contract by reading fields from a PrebidMetaDataExtractor
 * and an optional AdInstance. onAdLoaded fills the extractor from the bidding object, and until
 * then the extractor-backed getters return whatever it held before. releaseResources detaches the
 * hierarchy listener from the bidding object, runs the base cleanup and then resets the instance.
 */
package p.haeg.mediation

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import java.lang.ref.WeakReference

class PrebidMediatorData(
    private val bidding: InAppBidding,
    val dataExtractor: PrebidMetaDataExtractor,
    private val extraData: AdInstance? = null,
    private val nativeFormatClass: AdEventListener? = null
) : BaseAdPresenter(), AdAdapterContract {

    override fun getExtractor(): AdContainer<*> = dataExtractor

    override fun getNativeFormat(): AdEventListener? = nativeFormatClass

    fun getNullPlaceholder(): Nothing? = null

    val prebidAdId: String?
        get() = dataExtractor.mraidData

    override fun getStatus(): CreativeType = dataExtractor.adType

    val mediatorPlacement: String?
        get() = extraData?.sourceName

    /**
     * Never returns null: a missing instance or placement gives "".
     */
    override fun getAdUnitId(): String? = extraData?.placement ?: ""

    /**
     * Null when there is no instance or its ad is not a ViewGroup.
     */
    override fun getAdContainer(): ViewGroup? = extraData?.ad as? ViewGroup


    /** The winning bid's VAST, the markup a VAST handler checks. */
    override fun getTag(): String? = dataExtractor.vastData

    override fun getSdk(): AdSdk = AdSdk.PREBID

    override fun onAdLoaded(adView: Any?) {
        // The adView argument is ignored, and the object is resolved from the bidding and instance
        // instead. A weak reference keeps the extractor from holding the ad alive.
        val wk = WeakReference(PrebidObjectProvider.getPrebidObject(bidding, extraData))
        dataExtractor.setAdRef(wk)
    }

    /**
     * Falls back to a banner-sized AdSize when no instance is present.
     */
    override fun getAdSize(): AdSize = extraData?.getAdSize(AdFormat.BANNER) ?: AdSize(AdFormat.BANNER)

    /**
     * The search object is ignored, and the extractor's raw response is returned as the creative
     * id.
     */
    override fun getCreativeId(objectToSearch: Any?): String? {
        return dataExtractor.rawResponse
    }

    override fun getMediatorSdk(): AdSdk = extraData?.sdk ?: AdSdk.NONE
    fun track() {

    }

    override fun releaseResources() {
        (bidding as? ViewGroup)?.setOnHierarchyChangeListener(null)
        super.releaseResources()
        // The instance is reset only after the base cleanup has run.
        extraData?.reset()
    }
}
