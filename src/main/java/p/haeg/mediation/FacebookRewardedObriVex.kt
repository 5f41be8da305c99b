package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.facebook.ads.RewardedVideoAd

class FacebookRewardedObriVex(override val adNetworkParams: AdSession) : AdAdapter() {
    /**
     * Only MESON mediation needs the inner rewarded object found; other SDKs give the ad as it is.
     */
    override fun createAdObject(): Any? {
        return when (adNetworkParams.getMediationInfo().getMediationSdk()) {
            AdSdk.MESON -> createRewardedVideoAd()
            else -> adNetworkParams.getAd()
        }
    }

    override fun createRequest(): FacebookRewardedAd {
        return FacebookRewardedAd(adNetworkParams)
    }

    /**
     * Returns null when the Facebook rewarded class is not on the classpath, so the lookup never
     * runs without it.
     */
    fun createRewardedVideoAd(): Any? =
        if (isClassPresent("com.facebook.ads.RewardedVideoAd")) {
            // Searches the ad's object graph for a RewardedVideoAd, up to depth 3.
            findByClass<Any>(RewardedVideoAd::class.java, adNetworkParams.getAd(), 3)
        } else null

    override fun getNullAd() = null

}
