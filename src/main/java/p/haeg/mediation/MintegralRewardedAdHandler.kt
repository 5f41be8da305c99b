package p.haeg.mediation

import android.app.Activity
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Verifies a Mintegral rewarded video: its campaign is read from the ad object as the rewarded
 * config describes, and the ad's activity is tracked once it shows.
 */
internal class MintegralRewardedAdHandler(adNetworkParams: AdSession) : BaseBannerAdapter(
    adNetworkParams,
    AdFeatureManager(FeaturesParams(adNetworkParams.eventBus, adNetworkParams.scope, AdSdk.MINTEGRAL, AdFormat.REWARDED)),
    false
) {
    private var rewardedConfig: MintegralRewardedAdapter? = null

    init {
        loadConfig()
        onAdReady(adNetworkParams.ad, adNetworkParams.extraData, null, null)
    }

    private fun loadConfig() {
        rewardedConfig = AdapterManager.getInstance().getAdapter(AdSdk.MINTEGRAL, AdFormat.REWARDED) as? MintegralRewardedAdapter
    }

    override fun reload() {
        super.reload()
        loadConfig()
    }

    override fun onAdLoaded(adView: Any?, extraData: AdInstance?) {
        if (adView == null || extraData == null) return
        adUnit = rewardedConfig?.let { MintegralRewardedAd2(adView, extraData, it) }
    }

    override fun onAdDisplayed(view: Any?) {
        super.onAdDisplayed(view)
        val activity = view as? Activity ?: ActivityProvider.getCurrentActivity()
        adUnit?.setActivity(activity)
        eventListener.emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
        WebUtils.findWebView(activity?.window?.decorView?.rootView)?.let { adRenderer.onWebViewReady(it) }
    }
}
