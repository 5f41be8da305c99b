package p.haeg.mediation

import org.prebid.mobile.api.rendering.InterstitialAdUnit
import org.prebid.mobile.rendering.bidding.data.bid.Bid
import org.prebid.mobile.rendering.bidding.interfaces.InterstitialEventHandler

/**
 * Tells a Prebid-rendered interstitial (its unit holds a winning bid) from one the primary ad
 * server rendered, and reads the creative id of the bid that the event handler holds.
 */
object PrebidInterstitialHelper {
    fun isPrebidAd(adUnit: InterstitialAdUnit): Boolean = adUnit.bidResponse?.winningBid != null

    fun getCreativeId(eventHandler: InterstitialEventHandler): String? =
        ObjectGraphFinder.findByClass(Bid::class.java, eventHandler, 3)?.crid
}
