/*
 * Builds the ad data when the object is created. Once the ad has loaded, it also searches the ad
 * view for the MRAID WebView in the background.
 */
package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Banner adapter for Prebid ads.
 *
 * Resolves player configuration through [PrebidPlayerConfigProvider], looks up the MRAID WebView once the
 * ad is loaded, and links Prebid in-app bidding information to the mediator data.
 *
 * @param adNetworkParams Parameters for the ad network SDK.
 */

internal class PrebidGamBannerMraidHandler(
    adNetworkParams: AdSession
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

    private val bannerDelegate = PrebidPlayerConfigProvider(adNetworkParams)

    init {
        // Runs at construction, so the ad data is prepared before any load callback arrives.
        onAdReady(adNetworkParams.ad, adNetworkParams.extraData, null, FileUrlDataEnricher())
    }

    override fun resolvePlayerConfig(adDataType: AdDataType, playerConfigOwner: PlayerConfigOwner): RefPlayerConfigBase? {
        return bannerDelegate.resolvePlayerConfig(adDataType, playerConfigOwner)
    }

    override fun releaseResources() {
        // The base class releases first, then the delegate's config is reloaded.
        super.releaseResources()
        releaseConfig()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // The WebView search runs only when a dynamic poller config exists. A WebView that is
        // found is passed to adRenderer, and a null result is ignored.
        getAdDataConfig().getDynamicPollerConfig()?.let { config ->
            ObjectGraphFinder.findAsync(
                AdObjectType.PREBID_GAM_BANNER_MRAID_WEBVIEW,
                WebView::class.java,
                adNetworkView,
                config.md
            ) { it?.let { webView -> adRenderer.onWebViewReady(webView) } }
        }
    }

    override fun onAdLoaded(adView: Any?, extraData: AdInstance?) {
        // adUnit is null when there is no in-app bidding. When there is, mediationAd must be a
        // PrebidMetaDataExtractor, or the cast throws.
        adUnit = adNetworkParams.inAppBidding?.let {
            PrebidMediatorData(
                bidding = it,
                dataExtractor = adNetworkParams.mediationAd as PrebidMetaDataExtractor,
                extraData = extraData
            )
        }
    }


    override fun getAdDataConfig(): AdNetworkConfig =
        bannerDelegate.getAdDataConfig()

    fun releaseConfig() =
        bannerDelegate.reload()

}
