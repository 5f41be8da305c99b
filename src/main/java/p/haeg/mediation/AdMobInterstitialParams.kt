/*
 * Wraps one AdSession for an interstitial: it hands back the session, reports no empty data, and
 * builds a BidMachine interstitial handler from the session.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Adapter for AdMob Interstitial Params
 */
class AdMobInterstitialParams(private val adNetworkParams: AdSession) : AdAdapter() {

    override fun getAdNetworkParams(): AdSession {
        return adNetworkParams
    }

    override fun getEmptyData(): Any? {
        return null
    }

    override fun resolveAdObject(): Any? {
        // For AdMob, GAM and MAX the raw ad is wrapped through NativeAdSdkResolver as an
        // interstitial; any other sdk gets the raw ad unchanged.
        return when (adNetworkParams.extraData.sdk) {
            AdSdk.ADMOB, AdSdk.GAM, AdSdk.MAX -> {
                NativeAdSdkResolver.wrapBidMachineAd(AdFormat.INTERSTITIAL, adNetworkParams.ad)
            }
            else -> {
                adNetworkParams.ad
            }
        }
    }

    override fun createAdapter(): AdNetworkHandler {
        return BidMachineInterstitialAdapter(
            getAdNetworkParams()
        )
    }

}
