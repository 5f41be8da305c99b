/*
 * Connects a banner from AdSdk.BID_MACHINE to the base banner flow. The base class gets an
 * AdFeatureManager built in the companion, and init fetches the network's NetworkConfigParser from
 * AdapterManager before it hands the session's ad and extra data to onAdReady. The two-argument
 * onAdLoaded builds adUnit with that parser, and reload fetches the parser again after the base
 * reload. The one-argument onAdLoaded searches the loaded view's object graph for a WebView to
 * give to adRenderer.
 */
package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class BidMachineBannerAdapter(
    adNetworkParams: AdSession,
) : BaseBannerAdapter(
        adNetworkParams,
        createRequest(adNetworkParams),
        false,
    ) {
    private var bidMachineHandler: NetworkConfigParser? = null

    init {
        refreshHandler()
        onAdReady(adNetworkParams.ad, adNetworkParams.extraData, null, null)
    }

    override fun onAdLoaded(adView: Any?, extraData: AdInstance?) {
        // A missing view or extra data leaves adUnit unchanged.
        if (adView == null || extraData == null) return
        // If no NetworkConfigParser was found, adUnit is set to null rather than left as it was.
        adUnit =
            bidMachineHandler?.let {
                MediatedObriVex(
                    adView,
                    AdFormat.BANNER,
                    extraData,
                    extractor = BidMachineDataExtractor(it),
                )
            }
    }

    override fun reload() {
        super.reload()
        refreshHandler()
    }

    private fun refreshHandler() {
        bidMachineHandler = AdapterManager.getInstance().getAdapter(AdSdk.BID_MACHINE, AdFormat.BANNER) as? NetworkConfigParser
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)

        // A null search result is ignored, so only a WebView that was found reaches
        // onWebViewReady.
        ObjectGraphFinder.findAsync(
            AdObjectType.BID_MACHINE_BANNER_WV, WebView::class.java, adNetworkView,
            bidMachineHandler
                ?.wv
                ?.md,
        ) { webView -> webView?.let { adRenderer.onWebViewReady(it) } }

    }

    companion object {
        private fun createRequest(adNetworkParams: AdSession): AdFeatureManager {
            return AdFeatureManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.scope,
                    adSdk = AdSdk.BID_MACHINE,
                    adFormat = AdFormat.BANNER,
                    null,
                    synchronizeForceClose = false,
                ),
            )
        }
    }
}
