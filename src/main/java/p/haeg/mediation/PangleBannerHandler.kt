/*
 * Handles Pangle banner ads. The companion builds the feature manager and its ExpressVideoAdapter
 * before the instance exists, because they are needed as a constructor argument. The init block
 * loads the Pangle banner config and then hands the session's ad to onAdDataReady, and onReset
 * loads the config again. attachAdObject wraps the ad in a PangleAdAdapter only when that config
 * was found. The adapter's native format then decides whether onAdLoaded also emits
 * ON_AD_PLAYER_DATA_READY. resolveAdView hands any WebView found inside the banner to
 * sessionTracker.
 */
package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

internal class PangleBannerHandler(adNetworkParams: AdSession) : AdNetworkAdapter(
    adNetworkParams,
    createAdNetworkConfig(adNetworkParams)
) {
    private var pangleConfig: PangleBannerAdapter? = null

    companion object {
        fun createAdNetworkConfig(
            adNetworkParams: AdSession
        ): AdFeatureManager {
            return AdFeatureManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.scope,
                    adSdk = AdSdk.PANGLE,
                    adFormat = AdFormat.BANNER,
                    playerMuter = createPlayerParams(adNetworkParams)
                )
            )
        }

        /**
         * The player reads JSON ad data on Dispatchers.Default, sends callbacks on
         * Dispatchers.Main and keeps no stats key.
         */
        fun createPlayerParams(adNetworkParams: AdSession): ExpressVideoAdapter {
            return ExpressVideoAdapter(
                PlayerParams(
                    adSdk = AdSdk.PANGLE,
                    adFormat = AdFormat.BANNER,
                    adDataType = AdDataType.JSON,
                    coroutineScope = adNetworkParams.scope,
                    reflectionId = AdObjectType.PANGLE_JSON_BANNER_CUSTOM_VIDEO_PLAYER,
                    playerExtractorDispatcher = Dispatchers.Default,
                    callbackDispatcher = Dispatchers.Main,
                    sharedPrefKeyForStats = null,
                    playerConfigOwner = PlayerConfigOwner.AD
                )
            )
        }
    }

    init {
        loadPangleConfig()
        onAdDataReady(adNetworkParams.ad, adNetworkParams.extraData, null)

    }

    override fun attachAdObject(adView: Any?, extraData: AdInstance?) {
        // A null extraData leaves the current adapterHelper in place.
        extraData ?: return
        // When no Pangle banner config is loaded, adapterHelper is set to null.
        adapterHelper = pangleConfig?.let {
            PangleAdAdapter(extraData, AdEventListener.NATIVE_BANNER_AD, AdFormat.BANNER, PangleBannerAd(it))
        }
    }

    override fun onReset() {
        super.onReset()
        loadPangleConfig()
    }

    override fun buildAdJson(data: Any?): JSONObject? {
        adapterHelper?.nativeFormat?.let {
            // Passes the ad's content kind to the verification session before the JSON is read.
            verifier?.setEventListener(it)
        }
        // Returns null unless the extractor's data is already a JSONObject.
        return adapterHelper?.extractor?.data as? JSONObject
    }

    fun hasVideo(): Boolean {
        // Only UNIFIED_NATIVE_AD_WITH_VIDEO counts as video, and a null adapterHelper gives false.
        return adapterHelper?.nativeFormat == AdEventListener.UNIFIED_NATIVE_AD_WITH_VIDEO
    }

    fun loadPangleConfig() {
        pangleConfig = AdapterManager.getInstance().getAdapter(AdSdk.PANGLE, AdFormat.BANNER) as? PangleBannerAdapter
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // The base handling runs before the player event is emitted.
        if (hasVideo()) {
            eventListener.emit(AdEventType.ON_AD_PLAYER_DATA_READY, adNetworkView)
        }
    }

    override fun resolveAdView(view: Any?, adContent: String?): Any? {
        view ?: return null
        var adView: PAGBannerAd?
        if (ClassAvailability.isClassPresent("com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd")) {
            // Any other view type skips the WebView lookup but is still returned.
            adView = view as? PAGBannerAd
            adView?.let {
                // Looks for a WebView inside the banner's bannerView using the config's jsonMD,
                // and gives null when none is found.
                val webViewConfig = ObjectGraphFinder.findIn(AdObjectType.PANGLE_JSON_BANNER_WEBVIEW, WebView::class.java, it.bannerView, pangleConfig?.adNetworkDetails?.jsonMD)
                webViewConfig?.let { webView -> sessionTracker.onWebViewReady(webView) }
            }
        }
        return view
    }

    override fun resolveAdTarget(view: Any?): Any? {
        // This handler never supplies an ad target.
        return null
    }
}
