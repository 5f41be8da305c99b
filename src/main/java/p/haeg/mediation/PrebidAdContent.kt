package p.haeg.mediation

import java.lang.ref.WeakReference

/**
 * What a matched Prebid bid gives for each format: the winning bid's markup is read from the
 * Prebid object into the session's extractor, and the markup kind picks the handler.
 */
class BannerAdContent(private val uuid: String) : AdapterFactory {
    override fun createAdapter(adNetworkParams: AdSession): AdNetworkHandler? {
        val extractor = attachBidExtractor(adNetworkParams, uuid) ?: return null
        return when {
            extractor.isVast() -> PrebidGamBannerVastHandler(adNetworkParams)
            extractor.isJson() -> PrebidGamBannerJsonHandler(adNetworkParams)
            else -> PrebidGamBannerMraidHandler(adNetworkParams)
        }
    }
}

class InterstitialAdContent(private val uuid: String) : AdapterFactory {
    override fun createAdapter(adNetworkParams: AdSession): AdNetworkHandler? {
        val extractor = attachBidExtractor(adNetworkParams, uuid) ?: return null
        return if (extractor.isVast()) PrebidGamInterstitialVastHandler(adNetworkParams) else PrebidGamInterstitialMraidHandler(adNetworkParams)
    }
}

/**
 * Native ads get no handler; their bid is turned into a native ad pair by [bidFactory].
 */
class NativeAdContent(val bidFactory: InAppBiddingFactory, val uuid: String) : AdapterFactory {
    override fun createAdapter(adNetworkParams: AdSession): AdNetworkHandler? = null
}

internal fun attachBidExtractor(adNetworkParams: AdSession, uuid: String): PrebidMetaDataExtractor? {
    val prebidObject = PrebidObjectProvider.getPrebidObjectFromParams(adNetworkParams) ?: return null
    return BidderAdLoader(adNetworkParams, uuid).also {
        adNetworkParams.mediationAd = it
        it.setAdRef(WeakReference(prebidObject))
    }
}
