package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.inmobi.ads.InMobiInterstitial

class MesonAdapter(private val adNetworkParams: AdSession) : AdAdapter() {

    override fun getAdNetworkParams(): AdSession = adNetworkParams
    override fun getNullAdObject(): Nothing? = null
    override fun createAdInfo(): AdInfo = AdInfo(adNetworkParams)

    /**
     * Only Meson ads unwrap an InMobi interstitial; every other SDK returns the raw ad.
     */
    override fun resolveAdObject(): Any? = when (adNetworkParams.getExtraData().sdk) {
        AdSdk.MESON -> createInMobiInterstitial()
        else -> adNetworkParams.getAd()
    }

    private fun createInMobiInterstitial(): Any? {
        return if (ClassAvailability.isClassPresent("com.inmobi.ads.InMobiInterstitial")) {
            // Searches at most 3 levels into the ad object graph for the interstitial.
            ObjectGraphFinder.findIn(
                AdObjectType.INMOBI_INTERSTITIAL_OBJECT, InMobiInterstitial::class.java, adNetworkParams.getAd(), 3
            )
        } else {
            // Null when the InMobi SDK is absent, so the class is never touched.
            null
        }
    }

}
