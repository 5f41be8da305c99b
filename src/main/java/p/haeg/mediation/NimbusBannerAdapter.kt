package p.haeg.mediation

import java.lang.ref.WeakReference

/**
 * What a matched Nimbus auction gives for a banner: the winning bid's markup is read into the
 * session's extractor and the banner is verified by [NimbusBannerAdNetwork].
 */
class NimbusBannerAdapter : AdapterFactory {
    override fun createAdapter(adNetworkParams: AdSession): AdNetworkHandler {
        val extractor = NimbusInAppBiddingExtractor(adNetworkParams)
        adNetworkParams.mediationAd = extractor
        extractor.setAdRef(WeakReference(adNetworkParams.inAppBidding))
        return NimbusBannerAdNetwork(adNetworkParams)
    }
}
