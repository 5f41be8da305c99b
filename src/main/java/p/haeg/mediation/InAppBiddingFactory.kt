/*
 * Contract for turning an in-app bid and its ad object into an AdPair. The result is nullable.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

interface InAppBiddingFactory {
    fun createBid(
        adObject: Any?,
        inAppBidding: InAppBidding?,
        extraData: AdInstance,
        nativeFormatClass: AdEventListener,
        bidderID: String?,
    ): AdPair?
}
