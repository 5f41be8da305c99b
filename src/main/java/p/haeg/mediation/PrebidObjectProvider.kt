/*
 * Gets the prebid object for a session by passing its format and placement to the session's in-app
 * bidding instance. A null session, bidding instance or extra data gives null.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

object PrebidObjectProvider {
    fun getPrebidObjectFromParams(adNetworkParams: AdSession?): Any? {
        return getPrebidObject(adNetworkParams?.inAppBidding, adNetworkParams?.extraData)
    }

    fun getPrebidObject(
        inAppBidding: InAppBidding?,
        extraData: AdInstance?,
    ): Any? {
        return if (inAppBidding != null && extraData != null) {
            inAppBidding.getPrebidObject(extraData.format, extraData.placement)

        } else {
            null
        }
    }
}
