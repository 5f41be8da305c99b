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
class PrebidRewardedAdapter(
    adNetworkParams: AdSession,
) : PrebidAdapter(adNetworkParams, AdFeatureManager(
    FeaturesParams(adNetworkParams.eventBus, adNetworkParams.scope, AdSdk.PREBID, AdFormat.REWARDED, null,false, ExoPlayerVolumeTracker(PlayerParams(AdSdk.PREBID, AdFormat.REWARDED, AdDataType.VAST, adNetworkParams.scope, AdObjectType.PREBID_REWARDED_VAST_EXOPLAYER)))
)) {

    var config: RefConfigNetworkBigo<Any, BigoAdData>? = null

    init {
        // The config is loaded before initialize so it is in place for any callback that
        // initialize triggers.
        loadConfig()
        initialize(adNetworkParams.ad, adNetworkParams.extraData, null)
    }

    override fun loadAd(adView: Any?, extraData: AdInstance?) {
        // Each load replaces the tracker, so winning-bid state from an earlier ad is not carried
        // over.
        prebidParams = PrebidMediatorData(
            inAppBidding = PrebidInAppBidding(adView),
            winningBidTracker = PrebidWinningBidTracker(prebidParams()),
            highestWinningPlayerExtractor = extraData,
            eventListeners = AdEventListener.REWARDED_AD_VAST
        )
    }

    override fun restart() {
        super.restart()
        // Reloads the config after the parent restart so a changed adapter config is picked up.
        loadConfig()
    }

    override val verificationStatus: VerificationStatus
        get() = VerificationStatus.DO_NOT_WAIT


    fun loadConfig() {
        // The cast is unchecked; a registered adapter of another type fails here with a
        // ClassCastException.
        config = AdapterManager.getInstance().getAdapter(AdSdk.PREBID, AdFormat.REWARDED) as RefConfigNetworkBigo<Any,BigoAdData>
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
        config?.wvConfigNetwork?.let {
            ObjectGraphFinder.findAsync(
                factoryTag = AdObjectType.PREBID_REWARDED_VAST_WEBVIEW,
                clazz = WebView::class.java,
                allocationScope = it.getVastMD(),
                adObject = adNetworkView
            ) { webView ->
                webViewListener.onWebViewReady(webView)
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
        setWinningBid(prebidParams().winningBidTracker.hasWinningBid())
        eventManager().onEvent(AdEventType.ON_AD_DISPLAYED, view)
        // The class is checked by name first so the InterstitialVideo reference below is only
        // touched when Prebid rendering is on the classpath.
        if (ClassAvailability.isClassPresent("org.prebid.mobile.rendering.views.interstitial.InterstitialVideo")) {
            config?.dialogConfigNetwork?.let {
                ObjectGraphFinder.findAsync(
                    factoryTag = AdObjectType.PREBID_REWARDED_VAST_DIALOG,
                    clazz = InterstitialVideo::class.java,
                    allocationScope = it.getVastMD(),
                    adObject = view
                ) { video ->
                    video?.let { video ->
                        eventManager().onEvent(AdEventType.ON_AD_PLAYER_DATA_READY, video)
                        // Player data is sent before the dialog event, and neither is sent when
                        // the lookup yields null.
                        eventManager().onEvent(AdEventType.ON_AD_DIALOG_DISPLAYED, video)
                    }
                }
            }
        }
    }

}
