/*
 * Supplies the ad object for a session. For the MESON SDK it digs an InMobiInterstitial out of the
 * session's ad; for any other SDK it returns the ad itself.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.inmobi.ads.InMobiInterstitial

class MesonAdapter(private val adNetworkParams: AdSession) : AdAdapter() {

    override fun getAdNetworkParams(): AdSession = adNetworkParams
    override fun getEmptyData(): Any? = null
    override fun createAdapter(): AdNetworkHandler = AdInfo(adNetworkParams)

    override fun resolveAdObject(): Any? = when (adNetworkParams.extraData.sdk) {
        AdSdk.MESON -> createInMobiInterstitial()
        else -> adNetworkParams.ad
    }

    private fun createInMobiInterstitial(): Any? {
        // The presence check keeps the InMobiInterstitial class literal from being used when
        // InMobi is absent, and null is returned in that case.
        return if (ClassAvailability.isClassPresent("com.inmobi.ads.InMobiInterstitial")) {
            ObjectGraphFinder.findIn(
                AdObjectType.INMOBI_INTERSTITIAL_OBJECT, InMobiInterstitial::class.java, adNetworkParams.ad, 3
            )
        } else {
            null
        }
    }

}
