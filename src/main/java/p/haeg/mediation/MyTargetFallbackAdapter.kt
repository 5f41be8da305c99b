/*
 * Builds on BaseBannerAdapter with an interstitial feature manager that names the myTarget
 * activity. The init block hands the session's ad to onAdReady. onAdLoaded wraps the ad with the
 * session's markup parser. onAdDisplayed binds the shown activity and passes on any WebView found
 * there.
 */
package p.haeg.mediation

import android.app.Activity
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Verifies a myTarget interstitial whose markup is not JSON (HTML/MRAID): the ad's WebView is
 * taken from the myTarget activity once it shows, and monitored there.
 */
internal class MyTargetFallbackAdapter(adNetworkParams: AdSession) : BaseBannerAdapter(
    adNetworkParams,
    AdFeatureManager(
        FeaturesParams(
            adNetworkParams.eventBus,
            adNetworkParams.scope,
            AdSdk.MYTARGET,
            AdFormat.INTERSTITIAL,
            "com.my.target.common.MyTargetActivity"
        )
    ),
    false
) {
    init {
        onAdReady(adNetworkParams.ad, adNetworkParams.extraData, null, null)
    }

    override fun onAdLoaded(adView: Any?, extraData: AdInstance?) {
        if (adView == null || extraData == null) return
        // Without an AdMarkupParser stored as the session's mediation ad, adUnit keeps its earlier
        // value.
        val markupParser = adNetworkParams.mediationAd as? AdMarkupParser ?: return
        adUnit = MyTargetAdapterData(adView, AdFormat.INTERSTITIAL, extraData, markupParser)
    }

    override fun onAdDisplayed(view: Any?) {
        super.onAdDisplayed(view)
        // If the displayed object is not an Activity, the current activity is used instead, and it
        // may be null.
        val activity = view as? Activity ?: ActivityProvider.getCurrentActivity()
        // The activity is set on the ad unit before the event is emitted.
        adUnit?.setActivity(activity)
        eventListener.emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
        WebUtils.findWebView(activity?.window?.decorView?.rootView)?.let { adRenderer.onWebViewReady(it) }
    }
}
