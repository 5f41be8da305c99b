package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class PrebidBannerAdapter6(adParams: AdSession) :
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
        buildAdRequest(adParams.ad, adParams.extraData)
    }

    /**
     * Verification is never waited on for this banner.
     */
    override val verificationStatus: VerificationStatus
        get() = VerificationStatus.DO_NOT_WAIT

    override fun resolvePlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase {
        return bannerHelper.resolvePlayerConfig(adDataType, playerConfigOwner)
    }

    /**
     * Releasing the banner here means reloading the shared config helper, so a reload also
     * refreshes the player config.
     */
    override fun releaseBanner() {
        bannerHelper.reload()
    }

    override fun onReload() {
        super.onReload()
        releaseBanner()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        val prebidObject =
            PrebidObjectProvider.getPrebidObjectFromParams(adNetworkParams)
        // The superclass gets the Prebid object taken from the params, not the view passed in.
        super.onAdLoaded(prebidObject)
        // The VAST WebView is searched for only when the config provides WebView settings; the
        // result arrives later, through the callback.
        adDataConfig.webViewConfig?.let { webViewConfig ->
            ObjectGraphFinder.findAsync(
                AdObjectType.PREBID_GAM_BANNER_VAST_WEBVIEW,
                WebView::class.java,
                prebidObject,
                webViewConfig.getVastMD(),
                callback = {
                    adSessionController.onWebViewReady(it)
                }
            )
        }
    }

    override fun bindAd(adView: Any?, extraData: AdInstance?) {
        // Without in-app bidding data the holder becomes null. The cast throws if the mediation ad
        // is not a PrebidMetaDataExtractor.
        adDataHolder = adNetworkParams.inAppBidding?.let {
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

    override val adDataConfig: AdNetworkConfig
        get() = bannerHelper.adDataConfig

}
