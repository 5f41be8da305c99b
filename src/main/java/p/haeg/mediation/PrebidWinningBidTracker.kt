/*
 * Reads the winning Prebid bid from a banner view, interstitial unit or rewarded unit. Its markup
 * is parsed into the ad data and its creative id is kept as rawResponse. Parsing happens only
 * while adDataType is still UNKNOWN, so once a type is found, later references are ignored. Any
 * exception is swallowed.
 */
package p.haeg.mediation

import java.lang.ref.WeakReference
import org.prebid.mobile.api.rendering.BannerView
import org.prebid.mobile.api.rendering.InterstitialAdUnit
import org.prebid.mobile.api.rendering.RewardedAdUnit
import org.prebid.mobile.rendering.bidding.data.bid.Bid

class PrebidWinningBidTracker(adNetworkParams: AdSession) : PrebidResponseParser(adNetworkParams) {
    /** A winning bid's markup was found on the ad unit. */
    fun hasWinningBid() = adDataType != AdDataType.UNKNOWN


    override fun setAdRef(adView: WeakReference<Any?>) {
        try {
            val actualData = adView.get()
            // A null referent or an already known data type leaves the tracker unchanged.
            if (adDataType == AdDataType.UNKNOWN && actualData != null) {
                val winningBid: Bid? = when (actualData) {
                    is BannerView -> actualData.bidResponse?.winningBid
                    is InterstitialAdUnit -> actualData.bidResponse?.winningBid
                    is RewardedAdUnit -> actualData.bidResponse?.winningBid
                    else -> null
                }
                winningBid?.let { bid ->
                    parseAdResponse(bid.adm)
                    rawResponse = bid.crid

                }
            }
        } catch (_: Exception) {
        }
    }
}
