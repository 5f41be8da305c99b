/*
 * Creates the BidMachine banner adapter for a session and chooses its ad object. When the
 * mediation SDK is ADMOB, GAM or MAX, the ad is wrapped through NativeAdSdkResolver as a banner;
 * every other SDK passes the raw ad through.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class BannerAdNetworkHandler(private val adNetworkParams: AdSession) : AdAdapter() {
    override fun createAdapter(): AdNetworkHandler {
        return BidMachineBannerAdapter(getAdNetworkParams())
    }

    override fun resolveAdObject(): Any? {
        return when (getAdNetworkParams().extraData.sdk) {
            AdSdk.ADMOB, AdSdk.GAM, AdSdk.MAX -> {
                NativeAdSdkResolver.wrapBidMachineAd(AdFormat.BANNER, getAdNetworkParams().ad)
            }

            else -> {
                getAdNetworkParams().ad
            }
        }
    }

    override fun getEmptyData(): Any? {
        return null
    }


    override fun getAdNetworkParams(): AdSession {

        return adNetworkParams
    }
}
