/*
 * Answers the ad-description queries of AdAdapterContract. The creative id and creative kind come
 * from the Nimbus extractor. Placement, container, mediator and size come from extraData, and the
 * network is always NIMBUS.
 */
package p.haeg.mediation

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import java.lang.ref.WeakReference

/**
 * Describes an ad won by a Nimbus bid: its creative id, kind and markup come from the Nimbus
 * response that [extractor] reads through the app's in-app bidding.
 */
class NimbusObriVex(
    private val bidding: InAppBidding,
    private val extractor: NimbusInAppBiddingExtractor,
    private val extraData: AdInstance?,
    private val nativeFormatClass: AdEventListener? = null
) : BaseAdPresenter(), AdAdapterContract {

    override fun getExtractor(): AdContainer<*> = extractor

    override fun getNativeFormat(): AdEventListener? = nativeFormatClass

    override fun getStatus(): CreativeType = extractor.adType

    /**
     * A null extraData or placement gives an empty string, never null.
     */
    override fun getAdUnitId(): String? = extraData?.placement ?: ""

    /**
     * Null unless the ad held in extraData is a ViewGroup.
     */
    override fun getAdContainer(): ViewGroup? = extraData?.ad as? ViewGroup

    override fun getSdk(): AdSdk = AdSdk.NIMBUS

    override fun getMediatorSdk(): AdSdk = extraData?.sdk ?: AdSdk.NONE

    /**
     * Falls back to a default banner AdSize when extraData is null or gives no size.
     */
    override fun getAdSize(): AdSize = extraData?.getAdSize(AdFormat.BANNER) ?: AdSize(AdFormat.BANNER)

    /**
     * The argument is ignored, and the id is whatever the extractor currently holds.
     */
    override fun getCreativeId(objectToSearch: Any?): String = extractor.adId

    override fun onAdLoaded(ad: Any?) {
        // Points the extractor at the bidding object again, so later id and type reads use it. The
        // loaded ad that is passed in is not used.
        extractor.setAdRef(WeakReference(bidding))
    }

    override fun releaseResources() {
        super.releaseResources()
        extraData?.reset()
    }
}
