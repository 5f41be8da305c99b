package p.haeg.mediation

import android.app.Activity
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Verifies a Mintegral interstitial video: its campaign is read from the ad object as the
 * interstitial config describes, and the ad's activity is tracked once it shows.
 */
internal class AdNetworkPlacement(adNetworkParams: AdSession) : BaseBannerAdapter(
    adNetworkParams,
    AdFeatureManager(FeaturesParams(adNetworkParams.eventBus, adNetworkParams.scope, AdSdk.MINTEGRAL, AdFormat.INTERSTITIAL)),
    false
) {
    private var interstitialConfig: InterstitialConfig? = null

    init {
        loadConfig()
        onAdReady(adNetworkParams.ad, adNetworkParams.extraData, null, null)
    }

    private fun loadConfig() {
        interstitialConfig = AdapterManager.getInstance().getAdapter(AdSdk.MINTEGRAL, AdFormat.INTERSTITIAL) as? InterstitialConfig
    }

    override fun reload() {
        super.reload()
        loadConfig()
    }

    override fun onAdLoaded(adView: Any?, extraData: AdInstance?) {
        if (adView == null || extraData == null) return
        adUnit = interstitialConfig?.let { MintegralRewardedAd2(adView, extraData, it) }
    }

    override fun onAdDisplayed(view: Any?) {
        super.onAdDisplayed(view)
        val activity = view as? Activity ?: ActivityProvider.getCurrentActivity()
        adUnit?.setActivity(activity)
        eventListener.emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
        WebUtils.findWebView(activity?.window?.decorView?.rootView)?.let { adRenderer.onWebViewReady(it) }
    }
}
