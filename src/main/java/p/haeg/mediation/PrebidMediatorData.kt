package p.haeg.mediation

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import java.lang.ref.WeakReference

class PrebidMediatorData(
    private val bidding: InAppBidding,
    override val dataExtractor: PrebidMetaDataExtractor,
    private val extraData: AdInstance? = null,
    override val nativeFormat: AdEventListener? = null
) : BaseAdPresenter(), AdAdapterContract {

    override fun getNullPlaceholder(): Nothing? = null

    override val prebidAdId: String?
        get() = dataExtractor.mraidData

    override val mediaType: CreativeType2
        get() = dataExtractor.adType

    override val mediatorPlacement: String?
        get() = extraData?.sourceName

    override val adUnitId: String?
        get() = extraData?.placement ?: ""

    override val container: ViewGroup?
        get() = extraData?.ad as? ViewGroup


    override val slotId: String?
        get() = dataExtractor.vastData

    override fun getAdSdk(): AdSdk = AdSdk.PREBID

    override fun onAdLoaded(adView: Any) {
        // The extractor holds only a weak reference, so it never keeps the Prebid object alive.
        val wk = WeakReference(PrebidObjectProvider.getPrebidObject(bidding, extraData))
        dataExtractor.setAdRef(wk)
    }

    override val bannerConfig: AdSize?
        get() = extraData?.getAdSize(AdFormat.BANNER) ?: AdSize(AdFormat.BANNER)

    override fun getDataString(objectToSearch: Any): String? {
        // The search object is ignored; the extractor's raw response is always returned.
        return dataExtractor.rawResponse
    }

    override fun getMediatorSdk(): AdSdk = extraData?.sdk ?: AdSdk.NONE
    override fun track() {
    }

    override fun releaseResources() {
        (bidding as? ViewGroup)?.setOnHierarchyChangeListener(null)
        super.releaseResources()
        extraData?.reset()
    }
}
