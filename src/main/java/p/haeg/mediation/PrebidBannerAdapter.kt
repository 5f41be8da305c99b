/*
 * Adapts Prebid banners. Construction loads the Prebid banner config and passes the session's ad
 * to onAdReady with a FileUrlDataEnricher. The two-argument onAdLoaded builds adUnit from a
 * PrebidInAppBidding wrapper and the session's mediation ad. The view onAdLoaded searches the view
 * for the MRAID WebView and hands it to adRenderer, and reload refreshes the config.
 */
package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class PrebidBannerAdapter(adNetworkParams: AdSession) : BaseBannerAdapter(
    adNetworkParams,
    AdFeatureManager(
        FeaturesParams(
            adNetworkParams.eventBus,
            adNetworkParams.scope,
            AdSdk.PREBID,
            AdFormat.BANNER
        )
    ),
    false
) {
    var prebidBannerConfig: PrebidAdNetworkBannerConfig? = null

    init {
        loadConfig()
        onAdReady(adNetworkParams.ad, adNetworkParams.extraData, null, FileUrlDataEnricher())
    }

    override fun onAdLoaded(adNetworkAdObject: Any?, extra: AdInstance?) {
        adUnit = PrebidMediatorData(
            PrebidInAppBidding(adNetworkAdObject),
            adNetworkParams.mediationAd as PrebidMetaDataExtractor, extra
        )
    }

    override fun reload() {
        super.reload()
        loadConfig()
    }

    fun loadConfig() {
        // A safe cast, so a missing or differently typed config leaves prebidBannerConfig null.
        prebidBannerConfig = AdapterManager.getInstance().getAdapter(
            AdSdk.PREBID,
            AdFormat.BANNER
        ) as? PrebidAdNetworkBannerConfig
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // With no WebView config no search runs; the search uses the config's getMd value.
        prebidBannerConfig?.wvConfig?.let {
            ObjectGraphFinder.findAsync(
                AdObjectType.PREBID_BANNER_MRAID_WEBVIEW,
                WebView::class.java,
                adNetworkView,
                it.getMd()
            ) { webView ->
                webView?.let { adRenderer.onWebViewReady(it) }
            }
        }
    }

}
