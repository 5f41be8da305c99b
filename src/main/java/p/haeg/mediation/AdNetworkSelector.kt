/*
 * Picks a banner handler for each session: a winning-bid tracker becomes the session's mediation
 * ad, and its bid picks the VAST handler or the plain adapter.
 */
package p.haeg.mediation

import java.lang.ref.WeakReference

class AdNetworkSelector : AdFactory {
    override fun create(adNetworkParams: AdSession): AdNetworkHandler {
        val bidTracker = PrebidWinningBidTracker(adNetworkParams)
        adNetworkParams.mediationAd = bidTracker
        bidTracker.setAdRef(WeakReference(adNetworkParams.ad))
        return if (bidTracker.hasWinningBid()) {
            PrebidBannerVastHandler(adNetworkParams)
        } else {
            PrebidBannerAdapter(adNetworkParams)
        }
    }
}
