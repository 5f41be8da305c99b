package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.inmobi.ads.InMobiInterstitial

/**
 * Adapter for InMobi Rewarded Params
 */
class InMobiRewardedParams(private val adNetworkParams: AdSession): AdAdapter() {

    /**
     * Returns the ad object; for Meson mediation this is the InMobi interstitial found inside it.
     */
    override fun resolveAdObject(): Any? {
        return when (adNetworkParams.extraData.sdk) {
            // Under Meson the InMobi interstitial sits inside the mediation ad object, so it is
            // searched for; other mediators pass their ad object through unchanged.
            AdSdk.MESON -> loadInMobiInterstitial()
            else -> adNetworkParams.ad
        }
    }
    override fun getAdNetworkParams(): AdSession = adNetworkParams

    /**
     * No placeholder object is supplied for an absent ad.
     */
    override fun getEmptyData(): Any? = null

    override fun createAdapter(): InMobiRewardedAdapter {
        // The loader gets the same session this object holds.
        return InMobiRewardedAdapter(adNetworkParams)
    }

    /**
     * Retrieves the inmobi interstitial object from the ad network parameters.
     *
     * @return The inmobi interstitial object if available; otherwise, null.
     */
    fun loadInMobiInterstitial(): InMobiInterstitial? {
        // The class is checked by name first, so an app without the InMobi SDK gets null here
        // rather than a class-loading failure on InMobiInterstitial.
        return if (ClassAvailability.isClassPresent("com.inmobi.ads.InMobiInterstitial")) {
            // Searches the object graph under adNetworkParams.ad for an InMobiInterstitial,
            // passing 3 as the search limit.
            ObjectGraphFinder.findIn(AdObjectType.INMOBI_REWARDED_OBJECT, InMobiInterstitial::class.java, adNetworkParams.ad, 3)
        } else {
            null
        }
    }

}
