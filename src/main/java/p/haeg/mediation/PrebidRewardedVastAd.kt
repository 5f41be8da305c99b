package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.prebid.mobile.rendering.views.interstitial.InterstitialVideo

/**
 * Rewarded VAST ad from Prebid, tracked as a banner-style adapter with an ExoPlayer volume
 * tracker.
 */
internal class PrebidRewardedVastAd(
    adNetworkParams: AdSession,
    reflectionIdParams: PrebidMediationRefIdParams
) : BannerAdNetworkAdapter(
    adNetworkParams,
    AdFeatureManager(
        FeaturesParams(
            adNetworkParams.eventBus,
            adNetworkParams.scope,
            AdSdk.PREBID,
            AdFormat.REWARDED,
            mediatorConfig = ExoPlayerVolumeTracker(
                PlayerParams(
                    adNetworkParams.extraData.mediatorSdk,
                    AdFormat.REWARDED,
                    AdDataType.VAST,
                    adNetworkParams.scope,
                    reflectionIdParams.exoPlayerType,
                    playerConfigOwner = PlayerConfigOwner.PREBID
                )
            )
        )
    ),
), PlayerConfigProvider {

    private val reflectionIds: PrebidMediationRefIdParams = reflectionIdParams

    private val playerConfigProvider = PrebidPlayerConfigProvider(adNetworkParams)

    override fun resolvePlayerConfig(
        adDataType: AdDataType, playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase = playerConfigProvider.resolvePlayerConfig(adDataType, playerConfigOwner)

    /**
     * Runs after the properties above are set, so the player config provider exists before
     * initialization.
     */
    init {
        initialize(adNetworkParams.ad, adNetworkParams.extraData, null)
    }

    override fun onAdDestroyed() {
        super.onAdDestroyed()
        // Reloading the player config after destruction keeps later ads from reusing this ad's
        // config.
        releasePlayer()
    }


    override val adDataConfig: AdNetworkConfig
        get() = playerConfigProvider.adDataConfig

    override fun getVerificationStatus(): VerificationStatus {
        // Verification is not awaited before the ad is shown.
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        adDataConfig.webViewConfig?.let { details ->
            val tracker = webViewTracker
            ObjectGraphFinder.findAsync(
                reflectionIds.webViewType,
                WebView::class.java,
                adNetworkView,
                details.vastMD
            ) {
                tracker.onWebViewReady(it)
            }
        }
    }

    override fun setupInAppBidding(adView: Any?, extraData: AdInstance) {
        val adObject = adNetworkParams.inAppBidding
        // Without an in-app bidding object, mediatorData is cleared rather than left from an
        // earlier ad.
        mediatorData = if (adObject != null) {
            PrebidMediatorData(
                adObject,
                PrebidRewardedExtraIdResolver(adNetworkParams),
                extraData,
                AdEventListener.REWARDED_AD_VAST
            )
        } else null
    }

    override fun onAdDisplayed(adView: Any?) {
        setDisplayData(adNetworkParams.extraData.displayData)

        // The display event is emitted before the dialog lookup, so it is never held back by that
        // search.
        eventBus.emit(AdEventType.ON_AD_DISPLAYED, adView)

        // The dialog lookup runs only when the Prebid InterstitialVideo class is on the classpath,
        // so referencing it cannot fail at runtime.
        if (ClassAvailability.isClassPresent("org.prebid.mobile.rendering.views.interstitial.InterstitialVideo")) {
            adDataConfig.adDialogConfig?.let { details ->
                ObjectGraphFinder.findAsync(
                    reflectionIds.androidDialogType,
                    InterstitialVideo::class.java,
                    adView,
                    details.vastMD
                ) {
                    onPlayerDataReady(details, it)
                }
            }
        }
    }

    private fun onPlayerDataReady(
        details: RefGenericConfigAdNetworksDetails, player: InterstitialVideo?
    ) {
        // A failed lookup gives null; then neither player nor dialog event is emitted.
        if (player == null) return

        eventBus.emit(AdEventType.ON_AD_PLAYER_DATA_READY, player)
        eventBus.emit(AdEventType.ON_AD_DIALOG_DISPLAYED, player)
    }


    fun releasePlayer() {
        playerConfigProvider.reload()
    }


}
