/*
 * Builds the AdPair for an in-app bid. An AdSession wraps the loaded ad, the extra data, the
 * bidding and a new EventBus on the app scope. That session goes into a BidderAdLoader tied to
 * bidderID. The loader, the bidding, the extra data and the listener form the PrebidMediatorData,
 * which is paired with a PrebidNativeDataExtractor.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

class InAppBiddingAdapter : InAppBiddingFactory {

    override fun createBid(
        adObject: Any?,
        inAppBidding: InAppBidding?,
        extraData: AdInstance,
        nativeFormatClass: AdEventListener,
        bidderID: String?,
    ): AdPair? {
        // If either the bidding or the bidder ID is null, the method returns null before any
        // session or event bus is created.
        if (inAppBidding == null) return null
        if (bidderID == null) return null

        val adNetworkParams =
            AdSession(
                eventsBridge = AdConfig(),
                extraData = extraData,
                loadedAd = adObject,
                eventBus = EventBus(AppScopeProvider.getScope()),
                inAppBidding = inAppBidding
            )

        // The same inAppBidding and extraData go to the session and to the mediator data,
        // so both sides describe one bid.
        val adPair = AdPair(
            PrebidNativeDataExtractor(),
            PrebidMediatorData(
                bidding = inAppBidding,
                dataExtractor = BidderAdLoader(
                    adnetworkParams = adNetworkParams,
                    bidderUUID = bidderID
                ),
                extraData = extraData,
                nativeFormatClass = nativeFormatClass
            )

        )

        return adPair
    }

}
