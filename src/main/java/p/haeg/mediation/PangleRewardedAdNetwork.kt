/*
 * Supplies the Pangle rewarded ad object and its adapter for a session. For sessions mediated by
 * AdMob, GAM or MAX, the PAGRewardedAd is looked up inside the mediator's ad along the md path
 * stored for that mediator. Sessions from other sdks use their ad as is. The lookup returns null
 * when the Pangle class is absent.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd

class PangleRewardedAdNetwork(private val adNetworkParams: AdSession) :
    AdAdapter() {

    override fun resolveAdObject(): Any? {
        return when (adNetworkParams.extraData.sdk) {
            AdSdk.ADMOB, AdSdk.GAM, AdSdk.MAX -> {
                createPangleAd()
            }
            else -> {
                adNetworkParams.ad
            }
        }
    }

    override fun getEmptyData(): Any? = null

    override fun getAdNetworkParams(): AdSession = adNetworkParams

    override fun createAdapter(): AdNetworkHandler {

        return PangleRewardedAdapter(adNetworkParams)
    }

    private fun createPangleAd(): Any? {
        if (!ClassAvailability.isClassPresent("com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd")) return null
        // The hard cast throws ClassCastException if the registered adapter is not a
        // RewardedAdConfig.
        val pangleConfig = AdapterManager.getInstance().getAdapter(
            AdSdk.PANGLE,
            AdFormat.REWARDED
        ) as RewardedAdConfig
        // MAX uses the maxObject path, while AdMob and GAM share the googleObject path.
        return if (adNetworkParams.extraData.sdk == AdSdk.MAX) {
            ObjectGraphFinder.findIn(
                AdObjectType.PANGLE_MAX_OBJECT,
                PAGRewardedAd::class.java,
                adNetworkParams.ad,
                pangleConfig.maxObject.md
            )
        } else {
            ObjectGraphFinder.findIn(
                AdObjectType.PANGLE_GOOGLE_OBJECT,
                PAGRewardedAd::class.java,
                adNetworkParams.ad,
                pangleConfig.googleObject.md
            )
        }
    }
}
