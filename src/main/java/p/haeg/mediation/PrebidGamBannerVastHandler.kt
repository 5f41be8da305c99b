/*
 * Handles a Prebid banner served through GAM that carries VAST content, and delegates player and
 * ad-data configuration to a PrebidPlayerConfigProvider. On load it swaps the given view for the
 * Prebid object taken from the session and passes that object to the base banner logic. When a
 * WebView config exists, it also searches the object asynchronously for a WebView to hand to
 * verification. Verification does not wait, and each reset calls reload on the provider.
 */
package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class PrebidGamBannerVastHandler(adParams: AdSession) :
    BannerAdNetworkAdapter(
        adParams,
        AdFeatureManager(
            FeaturesParams(
                adParams.eventBus,
                adParams.scope,
                AdSdk.PREBID,
                AdFormat.BANNER
            )
        )
    ), PlayerConfigProvider {

    private val bannerHelper = PrebidPlayerConfigProvider(adParams)

    init {
        bindAdUnit(adParams.ad, adParams.extraData, null)
    }

    override fun getVerificationStatus(): VerificationStatus =
        VerificationStatus.DO_NOT_WAIT

    override fun resolvePlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase {
        return bannerHelper.resolvePlayerConfig(adDataType, playerConfigOwner)
    }

    fun releaseBanner() {
        bannerHelper.reload()
    }

    override fun onReset() {
        super.onReset()
        releaseBanner()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        val prebidObject =
            PrebidObjectProvider.getPrebidObjectFromParams(adNetworkParams)
        // The incoming adNetworkView is ignored; the base class sees the Prebid object instead.
        super.onAdLoaded(prebidObject)
        getAdDataConfig().getWebViewConfig()?.let { webViewConfig ->
            ObjectGraphFinder.findAsync(
                AdObjectType.PREBID_GAM_BANNER_VAST_WEBVIEW,
                WebView::class.java,
                prebidObject,
                webViewConfig.getVastMD()
            ) {
                // A null search result is dropped, so verification then gets no WebView.
                it?.let { webView -> verificationHelper.onWebViewReady(webView) }
            }
        }
    }

    override fun createAdapter(adView: Any?, extraData: AdInstance?) {
        // Without in-app bidding data the adapter becomes null. Otherwise mediationAd must be a
        // PrebidMetaDataExtractor, or the cast throws.
        adapter = adNetworkParams.inAppBidding?.let {
            PrebidMediatorData(
                it,
                adNetworkParams.mediationAd as PrebidMetaDataExtractor,
                extraData,
                AdEventListener.NATIVE_BANNER_AD
            )
        }
    }

    override fun onAdDisplayed(any: Any?) {
    }

    override fun getAdDataConfig(): AdNetworkConfig = bannerHelper.getAdDataConfig()


}
