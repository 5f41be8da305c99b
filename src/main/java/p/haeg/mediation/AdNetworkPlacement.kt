package p.haeg.mediation

import android.app.Activity
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Verifies a Mintegral interstitial (or, for MintegralRewardedAdHandler, rewarded) video: its campaign
 * is read from the ad object as the format's config describes, and the ad's activity is tracked once
 * it shows.
 */
internal open class AdNetworkPlacement @JvmOverloads constructor(adNetworkParams: AdSession, format: AdFormat = AdFormat.INTERSTITIAL) : BaseBannerAdapter(
    adNetworkParams,
    AdFeatureManager(FeaturesParams(adNetworkParams.eventBus, adNetworkParams.scope, AdSdk.MINTEGRAL, format)),
    false
) {
    private var formatConfig: BaseConfig? = null

    init {
        loadConfig()
        onAdReady(adNetworkParams.ad, adNetworkParams.extraData, null, null)
    }

    private fun loadConfig() {
        formatConfig = AdapterManager.getInstance().getAdapter(AdSdk.MINTEGRAL, adFormat) as? BaseConfig
    }

    override fun reload() {
        super.reload()
        loadConfig()
    }

    override fun onAdLoaded(adView: Any?, extraData: AdInstance?) {
        if (adView == null || extraData == null) return
        adUnit = formatConfig?.let { MintegralFullscreenPresenter(adView, extraData, it) }
    }

    override fun onAdDisplayed(view: Any?) {
        super.onAdDisplayed(view)
        val activity = view as? Activity ?: ActivityProvider.getCurrentActivity()
        adUnit?.setActivity(activity)
        eventListener.emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
        WebUtils.findWebView(activity?.window?.decorView?.rootView)?.let { adRenderer.onWebViewReady(it) }
    }
}
