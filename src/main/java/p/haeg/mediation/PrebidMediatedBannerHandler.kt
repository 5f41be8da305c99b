/*
 * Handles Prebid banners through the shared banner adapter and delegates player and ad data
 * configs to a PrebidPlayerConfigProvider. Construction starts ad processing right away. A loaded
 * view is then searched asynchronously for a WebView, which is handed to the renderer, and a reset
 * reloads the player config.
 */
package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class PrebidMediatedBannerHandler(
    adNetworkParams: AdSession,
    private val reflectionIdParams: PrebidMediationRefIdParams
) : BaseBannerAdapter(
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
), PlayerConfigProvider {

    /**
     * Declared above the init block, so it is built before onAdReady runs.
     */
    private val playerConfigProvider = PrebidPlayerConfigProvider(adNetworkParams)

    init {
        onAdReady(
            adNetworkParams.ad,
            adNetworkParams.extraData,
            null,
            FileUrlDataEnricher()
        )
    }

    override fun resolvePlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase = playerConfigProvider.resolvePlayerConfig(adDataType, playerConfigOwner)

    override fun onReset() {
        super.onReset()
        refreshPlayerConfig()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)

        // Without a web view config no search happens, and when the search finds no WebView the
        // renderer is not called.
        getAdDataConfig().getWebViewConfig()?.let { details ->
            ObjectGraphFinder.findAsync(
                reflectionIdParams.webViewType,
                WebView::class.java,
                adNetworkView,
                details.md
            ) { webView -> webView?.let { adRenderer.onWebViewReady(it) } }
        }
    }

    override fun onAdLoaded(adView: Any?, extraData: AdInstance?) {
        // Does not call super; adUnit stays null unless the session carries in-app bidding data.
        adUnit = adNetworkParams.inAppBidding?.let { inApp ->
            PrebidMediatorData(inApp, PrebidExtraIdResolver(adNetworkParams), extraData)
        }
    }

    override fun getAdDataConfig(): AdNetworkConfig = playerConfigProvider.getAdDataConfig()

    fun refreshPlayerConfig() {
        playerConfigProvider.reload()
    }

}
