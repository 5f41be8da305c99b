/*
 * Tracks a BIGO banner. The constructor loads a BigoBannerConfig from AdapterManager and then
 * passes the session's ad and extras to onAdReady. The two-argument onAdLoaded builds the ad unit
 * only when the view, the instance data and the config are all present. The one-argument
 * onAdLoaded asynchronously searches the banner's object graph for a WebView and hands it to the
 * renderer. reload refreshes the config after the base reload.
 */
package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class BigoBannerNetworkAdapter(adNetworkParams: AdSession) :
    BaseBannerAdapter(adNetworkParams, createParams(adNetworkParams), false) {

    private var bigoConfig: BigoBannerConfig? = null

    private companion object {
        /**
         * Lives in the companion because it is evaluated as a superclass constructor argument,
         * before this instance exists.
         */
        private fun createParams(adNetworkParams: AdSession): AdFeatureManager {
            return AdFeatureManager(
                FeaturesParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.scope,
                    AdSdk.BIGO_ADS,
                    AdFormat.BANNER,
                    null,
                    false,
                    null,
                )
            )
        }
    }

    init {
        // The config must be loaded before onAdReady, because onAdLoaded returns early
        // while bigoConfig is null.
        loadBannerConfig()
        onAdReady(adNetworkParams.ad, adNetworkParams.extraData, null, null)
    }

    override fun onAdLoaded(
        adView: Any?,
        extraData: AdInstance?
    ) {
        // Any missing input leaves adUnit unchanged.
        if (adView == null) return
        if (extraData == null) return
        val config = bigoConfig ?: return
        adUnit = WebViewObriVex(adView, AdFormat.BANNER, extraData, AdDataHandler(AdFormat.BANNER, config, AdObjectType.BIGO_BANNER_DATA))
    }

    override fun reload() {
        super.reload()
        // The config is refreshed after super.reload, so anything the base reload does still sees
        // the previous config.
        loadBannerConfig()
    }

    private fun loadBannerConfig() {
        // This cast throws if the stored adapter for BIGO_ADS banners is not a BigoBannerConfig or is
        // null.
        bigoConfig = AdapterManager.getInstance().getAdapter(AdSdk.BIGO_ADS, AdFormat.BANNER) as BigoBannerConfig
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // If the config is null, a null value is passed as the lookup argument, and a null search
        // result is ignored.
        ObjectGraphFinder.findAsync(AdObjectType.BIGO_BANNER_WV, WebView::class.java, adNetworkView, bigoConfig?.mediatorObject?.md) {
            it?.let { webView -> adRenderer.onWebViewReady(webView) }

        }
    }
}
