/*
 * Tracks a BidMachine interstitial. During construction it loads the BidMachine config from
 * AdapterManager and then passes the session's ad and extra data to onAdReady. The two-argument
 * onAdLoaded uses that config to build the mediated ad unit. The one-argument onAdLoaded searches
 * the ad for a WebView in the background and hands any result to the renderer. On display, the
 * showing Activity is attached to the ad unit and announced on the event bus. onReset reloads the
 * config.
 */
package p.haeg.mediation

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class BidMachineInterstitialAdapter(
    adNetworkParams: AdSession
) : BaseBannerAdapter(
    adNetworkParams,
    createFeatures(adNetworkParams),
    false
) {

    companion object {
        /**
         * Fixed feature settings for BidMachine interstitials. They name the MRAID activity class
         * as the display activity and turn off synchronized force close.
         */
        private fun createFeatures(adNetworkParams: AdSession): AdFeatureManager {
            val params = FeaturesParams(
                eventBus = adNetworkParams.eventBus,
                coroutineScope = adNetworkParams.scope,
                adSdk = AdSdk.BID_MACHINE,
                adFormat = AdFormat.INTERSTITIAL,
                displayActivityClassName = "com.explorestack.iab.mraid.MraidActivity",
                synchronizeForceClose = false
            )
            return AdFeatureManager(params)
        }
    }

    /**
     * Null until loaded. It stays null when the registered adapter is not a NetworkConfigParser.
     * In that case adUnit becomes null, and the WebView search receives null metadata.
     */
    private var bidMachineConfig: NetworkConfigParser? = null

    init {
        // The config must be loaded before onAdReady, because onAdLoaded reads it.
        loadBidMachineConfig()
        onAdReady(adNetworkParams.ad, adNetworkParams.extraData, null, null)
    }

    /**
     * Nothing is built when either argument is null. A missing config sets adUnit to null instead
     * of keeping an earlier unit.
     */
    override fun onAdLoaded(adView: Any?, extraData: AdInstance?) {
        adView ?: return
        extraData ?: return
        adUnit = bidMachineConfig?.let {
            MediatedObriVex(adView, AdFormat.INTERSTITIAL, extraData, BidMachineDataExtractor(it))
        }
    }

    override fun onReset() {
        super.onReset()
        // Reloads the config so the next ad uses whichever adapter is registered at that point.
        loadBidMachineConfig()
    }

    private fun loadBidMachineConfig() {
        // The safe cast yields null instead of throwing when the registered adapter has another
        // type.
        bidMachineConfig =
            AdapterManager.getInstance()
                .getAdapter(AdSdk.BID_MACHINE, AdFormat.INTERSTITIAL) as? NetworkConfigParser
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        // The base call runs first, so the consumption check and the loaded event happen before
        // the WebView search starts. A null search result is ignored.
        super.onAdLoaded(adNetworkView)
        ObjectGraphFinder.findAsync(
            AdObjectType.BID_MACHINE_INTERSTITIAL_WV,
            WebView::class.java,
            adNetworkView,
            bidMachineConfig?.wv?.md
        ) { webview ->
            webview?.let { adRenderer.onWebViewReady(it) }
        }
    }

    override fun onAdDisplayed(view: Any?) {
        super.onAdDisplayed(view)
        // If the view is not an Activity, the current activity is used instead. The same value,
        // which may be null, is both attached to the unit and emitted.
        val activity = view as? Activity ?: ActivityProvider.getCurrentActivity()
        adUnit?.setActivity(activity)
        eventListener.emit(
            AdEventType.ON_AD_ACTIVITY_DISPLAYED,
            activity
        )

    }
}
