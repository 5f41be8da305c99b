/*
 * Pulls creative data for an in-app bidding ad from the bid response that NimbusResponseProvider
 * finds for the session. A setAdRef call while markupType is UNKNOWN reads the bid, setting adId
 * and adType, and then sorts the markup into vastMarkup or mraidMarkup. Once markupType is set,
 * later calls do nothing, and the passed reference itself is never read.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import java.lang.ref.WeakReference

class NimbusInAppBiddingExtractor(private val adNetworkParams: AdSession) :
    AdContainer<InAppBidding?> {

    override fun getData(): Any? = null

    override fun track() {}

    var mraidMarkup: String? = null
        private set
    var vastMarkup: String? = null
        private set
    var adId = ""
        private set
    var adType = CreativeType.UNKNOWN
    var markupType = AdDataType.UNKNOWN

    val isVast: Boolean
        get() = markupType == AdDataType.VAST

    private fun parseMarkup(unWrappedObject: String?) {
        unWrappedObject?.let { markup ->
            try {
                // markup starting with an XML declaration is VAST, anything else is treated as MRAID
                if(markup.startsWith("<?xml")) {
                    markupType = AdDataType.VAST
                    vastMarkup = markup
                } else {
                    markupType = AdDataType.MRAID
                    mraidMarkup = markup
                    adType = CreativeType.MRAID
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun fetchBidResponse(): String? {
        return NimbusResponseProvider.fromAdNetworkParams(adNetworkParams)?.let { response ->
            response.bid?.let { bid ->
                bid.crid?.let { crid ->
                    val index = crid.indexOf("<crid>")
                    // Keeps what follows the first "<crid>" tag up to the end of the string, so
                    // "x<crid>42" gives "42". Without the tag, the whole value is used.
                    adId = if (index >= 0) crid.substring(index + "<crid>".length, crid.length) else crid
                }
                // Any type other than "video", including null, counts as NORMAL.
                adType = if (bid.type == "video") CreativeType.VIDEO else CreativeType.NORMAL
                return@let bid.markup
            }
        }
    }

    override fun setAdRef(inAppBiddingWeakRef: WeakReference<InAppBidding?>) {
        if (markupType == AdDataType.UNKNOWN) {
            // A missing response, bid or markup leaves markupType UNKNOWN, so the next call tries
            // again.
            parseMarkup(fetchBidResponse())
        }
    }

}
