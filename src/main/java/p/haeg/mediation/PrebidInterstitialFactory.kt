package p.haeg.mediation

import java.lang.ref.WeakReference

/**
 * Picks the handler of a Prebid-rendered interstitial by the winning bid's markup: VAST plays in
 * Prebid's video dialog, anything else is HTML in its interstitial dialog.
 */
class PrebidInterstitialFactory {
    fun createAd(adNetworkParams: AdSession): AdNetworkHandler {
        val bidTracker = PrebidWinningBidTracker(adNetworkParams)
        adNetworkParams.mediationAd = bidTracker
        bidTracker.setAdRef(WeakReference(adNetworkParams.ad))
        return if (bidTracker.isVast()) {
            PrebidInterstitialVastHandler(adNetworkParams)
        } else {
            PrebidAdapter(adNetworkParams)
        }
    }
}
