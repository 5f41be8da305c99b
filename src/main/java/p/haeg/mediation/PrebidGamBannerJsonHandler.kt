/*
 * Handles Prebid banner ads served through GAM whose data is JSON. Player and ad-data config come
 * from a PrebidPlayerConfigProvider, which releaseResources reloads after the base release.
 * attachAdObject builds a PrebidMediatorData only when the session has in-app bidding.
 * resolveAdView reports the banner's WebView to sessionTracker, either directly from the container
 * or later through an asynchronous search of the Prebid object.
 */
package p.haeg.mediation

import android.view.ViewGroup
import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

internal class PrebidGamBannerJsonHandler(adNetworkParams: AdSession) : AdNetworkAdapter(
    adNetworkParams,
    AdFeatureManager(
        FeaturesParams(
            eventBus = adNetworkParams.eventBus,
            coroutineScope = adNetworkParams.scope,
            adSdk = AdSdk.PREBID,
            adFormat = AdFormat.BANNER
        )
    )
), PlayerConfigProvider {

    /**
     * Declared before the init block, so the provider already exists when onAdDataReady runs.
     */
    private val playerConfigAdapter = PrebidPlayerConfigProvider(adNetworkParams)

    init {
        onAdDataReady(adNetworkParams.ad, adNetworkParams.extraData, null)
    }

    override fun resolvePlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase {
        return playerConfigAdapter.resolvePlayerConfig(adDataType, playerConfigOwner)
    }

    fun reset() {
        playerConfigAdapter.reload()
    }

    override fun releaseResources() {
        super.releaseResources()
        // The provider is reloaded after the base release, so the next ad reads fresh config.
        reset()
    }

    override fun buildAdJson(data: Any?): JSONObject? {
        return adapterHelper?.extractor?.data as? JSONObject
    }

    override fun getAdDataConfig(): AdNetworkConfig = playerConfigAdapter.getAdDataConfig()

    override fun attachAdObject(adView: Any?, extraData: AdInstance?) {
        // Without in-app bidding, adapterHelper becomes null. Otherwise mediationAd must be a
        // PrebidMetaDataExtractor.
        adapterHelper = adNetworkParams.inAppBidding?.let {
            PrebidMediatorData(it, adNetworkParams.mediationAd as PrebidMetaDataExtractor, extraData, AdEventListener.NATIVE_BANNER_AD)
        }
    }

    override fun resolveAdView(view: Any?, adContent: String?): Any? {
        val bannerContainer: ViewGroup? = view as? ViewGroup
        // A view that is not a ViewGroup gives a null container, which leads to the asynchronous
        // lookup.
        val webView: WebView? = WebUtils.findWebView(bannerContainer)
        webView?.let {
            sessionTracker.onWebViewReady(it)
        } ?: run {
            // No WebView in the container yet, look it up asynchronously from the Prebid object
            getAdDataConfig().getWebViewConfig()?.let { details ->
                ObjectGraphFinder.findAsync(AdObjectType.PREBID_GAM_BANNER_JSON_WEBVIEW, WebView::class.java, PrebidObjectProvider.getPrebidObjectFromParams(adNetworkParams), details.jsonMD) {
                    // The callback can receive null, and only a found WebView reaches
                    // sessionTracker.
                    it?.let { webView -> sessionTracker.onWebViewReady(webView) }
                }
            }
        }
        return view
    }

    override fun resolveAdTarget(view: Any?): Any? {
        // This handler never supplies an ad target.
        return null
    }
}
