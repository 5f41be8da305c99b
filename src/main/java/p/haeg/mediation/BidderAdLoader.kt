/*
 * PrebidBidParser that passes each ad view reference to handlePrebidAdView along with its fixed
 * bidder UUID, ignoring any exception that call throws.
 */
package p.haeg.mediation

import java.lang.ref.WeakReference

internal class BidderAdLoader(
    adnetworkParams: AdSession,
    private val bidderUUID: String
) : PrebidBidParser(adnetworkParams) {

    public override fun setAdRef(adView: WeakReference<Any?>) {
        try {
            handlePrebidAdView(adView, bidderUUID)
        } catch (_: Exception) { }
    }
}
