package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Banner adapter for Prebid, with visibility checks left on (ignoreVisibility = false).
 */
class PrebidBannerAdapter(adNetworkParams: AdSession) : BaseBannerAdapter(
    adNetworkParams,
    AdFeatureManager(
        FeaturesParams(
            adSdk = adNetworkParams.adNetworkName(),
            hash = adNetworkParams.hash(),
            adSdk = AdSdk.PREBID,
            adFormat = AdFormat.BANNER
        )
    ),
    ignoreVisibility = false
) {
    var prebidBannerConfig: PrebidAdNetworkBannerConfig? = null

    init {
        loadConfig()
        initialize(adNetworkParams.adObject(), adNetworkParams.adInstance(), null, BannerInitOptions())
    }

    override fun setMediatorData(adNetworkAdObject: Any?, extra: AdInstance?) {
        // The metadata extractor is hard cast, so the session must supply a
        // PrebidMetaDataExtractor.
        mediatorData = PrebidMediatorData(
            PrebidInAppBidding(adNetworkAdObject),
            networkParams().metaDataExtractor() as PrebidMetaDataExtractor, extra
        )
    }

    override fun refreshConfig() {
        loadConfig()
    }

    fun loadConfig() {
        // This is a hard cast, so it throws if the banner config is null or of another type.
        prebidBannerConfig = AdapterManager.getInstance().getAdNetworkConfig(
            AdSdk.PREBID,
            AdFormat.BANNER
        ) as PrebidAdNetworkBannerConfig
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        // The parent load handling runs before the web view search starts.
        super.onAdLoaded(adNetworkView)
        // Without banner details, no MRAID web view search is made.
        prebidBannerConfig?.wvConfig?.let {
            // The collector is captured now, so the async callback reports to the collector that
            // was current at load time.
            val collector = contentCollector
            ObjectGraphFinder.findAsync(
                AdObjectType.PREBID_BANNER_MRAID_WEBVIEW,
                WebView::class.java,
                adNetworkView,
                it.getMd()
            ) { webView ->
                collector.onWebViewReady(webView as WebView?)
            }
        }
    }

}
