/*
 * Supplies the ad object and the FacebookRewardedAd adapter for a rewarded ad session. For MESON
 * sessions the RewardedVideoAd is searched for inside the session's ad; otherwise that ad is
 * returned as is.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.facebook.ads.RewardedVideoAd

class FacebookRewardedObriVex(private val adNetworkParams: AdSession) : AdAdapter() {
    override fun getAdNetworkParams(): AdSession = adNetworkParams

    override fun resolveAdObject(): Any? {
        return when (adNetworkParams.extraData.sdk) {
            AdSdk.MESON -> createRewardedVideoAd()
            else -> adNetworkParams.ad
        }
    }

    override fun createAdapter(): FacebookRewardedAd {
        return FacebookRewardedAd(adNetworkParams)
    }

    /**
     * Gives null when RewardedVideoAd is not on the runtime classpath, so this path works without
     * the Facebook SDK.
     */
    fun createRewardedVideoAd(): Any? =
        if (isClassPresent("com.facebook.ads.RewardedVideoAd")) {
            findByClass(RewardedVideoAd::class.java, adNetworkParams.ad, 3)
        } else null

    override fun getEmptyData(): Any? = null

}
