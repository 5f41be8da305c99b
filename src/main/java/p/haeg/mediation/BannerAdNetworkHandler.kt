package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class BannerAdNetworkHandler(val adNetworkParams: AdSession) : AdAdapter() {
    override fun createAdNetworkHandler(): BidMachineBannerAdapter {
        return BidMachineBannerAdapter(networkParams())
    }

    override fun resolveAdNetworkObject(): Any? {
        return when (networkParams().adInstance().mediationSdk()) {
            // For AdMob, GAM and MAX, the mediated object is wrapped into a BidMachine ad. Any
            // other mediator passes the raw object through.
            AdSdk.ADMOB, AdSdk.GAM, AdSdk.MAX -> {
                BidMachineAdFactory.instance.wrapBidMachineAd(AdFormat.BANNER, networkParams().adObject())
            }

            else -> {
                networkParams().adObject()
            }
        }
    }

    override fun extraObject(): Void? {
        return null
    }


    override fun networkParams(): AdSession {
        return adNetworkParams
    }
}
