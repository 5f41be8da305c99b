/*
 * Banner adapter for Nimbus ads that builds its in-app-bidding ad unit and passes the ad's MRAID
 * web view to the renderer. Construction reports the ad as ready with a FileUrlDataEnricher and
 * caches the GAM banner config, which reload refreshes. When the ad view loads, the GAM config's
 * md path is used to search the view asynchronously for a WebView.
 */
package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class NimbusBannerAdNetwork(
    adNetworkParams: AdSession,
) : BaseBannerAdapter(
    adNetworkParams,
    AdFeatureManager(
        FeaturesParams(
            eventBus = adNetworkParams.eventBus,
            coroutineScope = adNetworkParams.scope,
            adSdk = AdSdk.NIMBUS,
            adFormat = AdFormat.BANNER
        )
    ),
    false
) {
    private var gamConfig: GamBannerConfig? = null

    init {
        onAdReady(
            adNetworkParams.ad,
            adNetworkParams.extraData,
            null,
            FileUrlDataEnricher()
        )
        loadGamConfig()
    }

    override fun onAdLoaded(adView: Any?, extraData: AdInstance?) {
        // adUnit becomes null when the session has no in-app bidding, and the cast throws if
        // mediationAd is not a NimbusInAppBiddingExtractor.
        adUnit = adNetworkParams.inAppBidding?.let {
            NimbusObriVex(
                bidding = it,
                extractor = adNetworkParams.mediationAd as NimbusInAppBiddingExtractor,
                extraData = extraData
            )
        }
    }

    override fun reload() {
        super.reload()
        loadGamConfig()
    }

    private fun loadGamConfig() {
        // The safe cast gives null for any other adapter type, and the web-view search after load
        // is then skipped.
        gamConfig = AdapterManager.getInstance().getAdapter(
            AdSdk.GAM,
            AdFormat.BANNER
        ) as? GamBannerConfig
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        gamConfig?.getDataConfig()?.let {
            ObjectGraphFinder.findAsync(
                AdObjectType.NIMBUS_MRAID_BANNER_WV,
                WebView::class.java,
                adNetworkView,
                it.md
            ) { wv ->
                wv?.let { adRenderer.onWebViewReady(it) }

            }
        }
    }
}
