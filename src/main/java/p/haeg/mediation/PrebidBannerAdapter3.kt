package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class PrebidBannerAdapter3(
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
    applyNavigationBlock = false
), PlayerConfigProvider {

    /**
     * Player config lookups and refreshes are all delegated to this provider.
     */
    private val playerConfigProvider = PrebidPlayerConfigProvider(adNetworkParams)

    /**
     * Runs after the base class and the provider field are built, so the provider already exists
     * when init starts.
     */
    init {
        initAdNetwork(
            adNetworkParams.getAd(),
            adNetworkParams.getExtraData(),
            null,
            AdLoadParams()
        )
    }

    override fun resolvePlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase = playerConfigProvider.resolvePlayerConfig(adDataType, playerConfigOwner)

    /**
     * The base reset runs first, then the player config is reloaded for the next ad.
     */
    override fun reset() {
        super.reset()
        refreshPlayerConfig()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)

        // With no web view config the web view search is skipped and the handler is never told of
        // one.
        getAdDataConfig().webViewConfig?.let { details ->
            ObjectGraphFinder.findAsync(
                reflectionIdParams.getWebViewType(),
                WebView::class.java,
                adNetworkView,
                details.md
            ) { webView -> webViewHandler.onWebViewReady(webView as WebView) }
        }
    }

    override fun onMediatorExtraDataReady(adView: Any?, extraData: AdInstance?) {
        // Without in-app bidding data the mediator data is set to null, dropping any earlier
        // value.
        mediatorData = getAdParams().getInAppBidding()?.let { inApp ->
            PrebidMediatorData(inApp, PrebidExtraIdResolver(getAdParams()), extraData)
        }
    }

    override fun getAdDataConfig(): AdNetworkConfig = playerConfigProvider.getAdDataConfig()

    override fun refreshPlayerConfig() {
        playerConfigProvider.refresh()
    }

}
