package p.haeg.mediation

import android.view.ViewGroup
import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

/**
 * Banner adapter for Prebid ads; it hands player-config lookups to a separate
 * PrebidPlayerConfigProvider.
 */
class PrebidBannerAdapter4(adNetworkParams: AdSession) : AdNetworkAdapter(
    params = adNetworkParams,
    adNetworkDetails = AdFeatureManager(
        bigoParams = FeaturesParams(
            eventBus = adNetworkParams.eventBus,
            coroutineScope = adNetworkParams.scope,
            sdkType = AdSdk.PREBID,
            desiredAd = AdFormat.BANNER
        )
    )
), PlayerConfigProvider {

    private val playerConfigAdapter = PrebidPlayerConfigProvider(adNetworkParams)

    init {
        // Runs once the player-config provider above exists, because property initializers and
        // init blocks run in source order.
        setup(adNetworkParams.ad, adNetworkParams.extraData, null)
    }

    override fun resolvePlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase {
        return playerConfigAdapter.resolvePlayerConfig(adDataType, playerConfigOwner)
    }

    fun reset() {
        playerConfigAdapter.reset()
    }

    override fun release() {
        super.release()
        // Clears the player-config provider after the base class release, so a released adapter
        // keeps no cached config.
        reset()
    }

    override fun getJsonData(data: Any): JSONObject? {
        // Ignores the argument and reads the JSON from the current ad data; returns null when
        // there is no ad data or the container holds no JSONObject.
        return adData?.adContainer?.data as? JSONObject
    }

    override val adDataConfig: AdNetworkConfig?
        get() = playerConfigAdapter.adDataConfig

    override fun setBannerExtras(adView: Any?, extraData: AdInstance?) {
        // adData becomes null when the session has no in-app bidding object, which replaces any
        // earlier value.
        adData = adSession.inAppBidding?.let {
            // This cast throws if the session's mediation ad is not a PrebidMetaDataExtractor.
            PrebidMediatorData(it, adSession.mediationAd as PrebidMetaDataExtractor, extraData, AdEventListener.NATIVE_BANNER_AD)
        }
    }

    override fun loadWebView(view: Any?, adContent: String?): Any? {
        val bannerContainer: ViewGroup? = view as? ViewGroup
        val webView: WebView? = WebUtils.findWebView(bannerContainer)
        webView?.let {
            sessionController.onWebViewReady(it)
        } ?: run {
            // No WebView in the container yet, look it up asynchronously from the Prebid object
            adDataConfig?.webViewConfig?.let { details ->
                ObjectGraphFinder.findAsync(AdObjectType.PREBID_GAM_BANNER_JSON_WEBVIEW, WebView::class.java, PrebidObjectProvider.getPrebidObjectFromParams(adSession), details.jsonMD) {
                    sessionController.onWebViewReady(it)
                }
            }
        }
        // Always returns the view it was given, whether or not a WebView was found.
        return view
    }

    override fun getAdView(view: Any?): Any? {
        return null
    }
}
