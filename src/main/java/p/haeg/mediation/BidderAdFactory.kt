/*
 * Creates a handler for an in-app bidding session and returns null when the session has no bidding
 * data or no prebid object. Otherwise it stores a BidderAdLoader on the session and passes it a
 * weak reference to the prebid object. The loader's VAST check then selects a VAST or MRAID
 * interstitial handler.
 */
package p.haeg.mediation

import java.lang.ref.WeakReference

class BidderAdFactory(private val bidderUUID: String) : AdapterFactory {
    override fun createAdapter(adNetworkParams: AdSession): AdNetworkHandler? {
        adNetworkParams.inAppBidding ?: return null

        val prebidObject = PrebidObjectProvider.getPrebidObjectFromParams(adNetworkParams)
            ?: return null
        val prebidInnerWrapper = BidderAdLoader(adNetworkParams, bidderUUID)

        adNetworkParams.mediationAd = prebidInnerWrapper

        prebidInnerWrapper.setAdRef(WeakReference(prebidObject))

        return if (prebidInnerWrapper.isVast()) PrebidGamInterstitialVastHandler(adNetworkParams) else PrebidGamInterstitialMraidHandler(adNetworkParams)
    }
}
