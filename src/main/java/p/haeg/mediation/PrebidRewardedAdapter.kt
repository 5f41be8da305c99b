package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.prebid.mobile.rendering.views.interstitial.InterstitialVideo

/**
 * Rewarded Prebid adapter whose player tracking is preset to VAST with an ExoPlayer volume
 * tracker.
 */
internal class PrebidRewardedAdapter(
    adNetworkParams: AdSession,
) : PrebidAdapter(adNetworkParams, AdFeatureManager(
    FeaturesParams(adNetworkParams.eventBus, adNetworkParams.scope, AdSdk.PREBID, AdFormat.REWARDED, null,false, ExoPlayerVolumeTracker(PlayerParams(AdSdk.PREBID, AdFormat.REWARDED, AdDataType.VAST, adNetworkParams.scope, AdObjectType.PREBID_REWARDED_VAST_EXOPLAYER)))
)) {

    var config: PrebidRewardedConfig? = null

    init {
        // The config is loaded here; the parent has already bound the ad.
        loadConfig()
    }

    override fun onAdLoaded(adView: Any?, extraData: AdInstance?) {
        // Each load replaces the tracker, so winning-bid state from an earlier ad is not carried
        // over.
        adUnit = PrebidMediatorData(
            bidding = PrebidInAppBidding(adView),
            dataExtractor = PrebidWinningBidTracker(adNetworkParams),
            extraData = extraData,
            nativeFormatClass = AdEventListener.REWARDED_AD_VAST
        )
    }

    override fun onReset() {
        super.onReset()
        // Reloads the config after the parent restart so a changed adapter config is picked up.
        loadConfig()
    }

    override fun getVerificationStatus(): VerificationStatus = VerificationStatus.DO_NOT_WAIT


    fun loadConfig() {
        // The cast is unchecked; a registered adapter of another type fails here with a
        // ClassCastException.
        config = AdapterManager.getInstance().getAdapter(AdSdk.PREBID, AdFormat.REWARDED) as? PrebidRewardedConfig
    }


    /**
     * Handles the ad loaded event for the adapter.
     * This method is triggered once the ad has successfully loaded.
     * @param adNetworkView The ad network view associated with the ad.
     * @see AdObjectType
     * @see AdEventType
     **/
    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // With no WebView config in place, no WebView lookup is made and the listener is never
        // told of one.
        config?.wvConfig?.let {
            ObjectGraphFinder.findAsync(
                AdObjectType.PREBID_REWARDED_VAST_WEBVIEW,
                WebView::class.java,
                adNetworkView,
                it.getVastMD()
            ) { webView ->
                webView?.let { wv -> adRenderer.onWebViewReady(wv) }
            }
        }
    }

    /**
     * Handles the event when the ad is displayed to the user.
     * This method is called when the ad is actively shown on the screen.
     * @param view The displayed ad view.
     * @see AdEventType.ON_AD_DISPLAYED
     **/
    override fun onAdDisplayed(view: Any?) {
        // The winning-bid flag is captured before the displayed event fires, so handlers see the
        // final state.
        eventListener.emit(AdEventType.ON_AD_DISPLAYED, view)
        // The class is checked by name first so the InterstitialVideo reference below is only
        // touched when Prebid rendering is on the classpath.
        if (ClassAvailability.isClassPresent("org.prebid.mobile.rendering.views.interstitial.InterstitialVideo")) {
            config?.interstitialConfig?.let {
                ObjectGraphFinder.findAsync(
                    AdObjectType.PREBID_REWARDED_VAST_DIALOG,
                    InterstitialVideo::class.java,
                    view,
                    it.getVastMD()
                ) { video ->
                    video?.let { video ->
                        eventListener.emit(AdEventType.ON_AD_PLAYER_DATA_READY, video)
                        // Player data is sent before the dialog event, and neither is sent when
                        // the lookup yields null.
                        eventListener.emit(AdEventType.ON_AD_DIALOG_DISPLAYED, video)
                    }
                }
            }
        }
    }

}
