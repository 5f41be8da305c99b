/*
 * Prebid rewarded VAST adapter built on the banner adapter base, whose feature manager mutes
 * through an ExoPlayer volume tracker. Player and ad data configs come from a
 * PrebidPlayerConfigProvider, which is reloaded on each reset. When the ad loads, it searches the
 * ad view's object graph asynchronously for a WebView and hands it to the verification helper.
 * When the ad is displayed, it emits ON_AD_DISPLAYED. If the Prebid InterstitialVideo class is
 * present, it then searches for that player and emits the player-ready and dialog-displayed
 * events.
 */
package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.prebid.mobile.rendering.views.interstitial.InterstitialVideo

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
            playerMuter = ExoPlayerVolumeTracker(
                PlayerParams(
                    adNetworkParams.extraData.sdk,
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

    init {
        // Runs after the property initializers above, so reflectionIds and playerConfigProvider
        // are already assigned when the ad unit is bound.
        bindAdUnit(adNetworkParams.ad, adNetworkParams.extraData, null)
    }

    override fun onReset() {
        super.onReset()
        // The base reset runs first, then the player config is reloaded.
        releasePlayer()
    }


    override fun getAdDataConfig(): AdNetworkConfig = playerConfigProvider.getAdDataConfig()

    override fun getVerificationStatus(): VerificationStatus {
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // Skipped when the config has no WebView entry. A null search result is ignored, so the
        // verification helper only ever gets a found WebView.
        getAdDataConfig().getWebViewConfig()?.let { details ->
            ObjectGraphFinder.findAsync(
                reflectionIds.webViewType,
                WebView::class.java,
                adNetworkView,
                details.vastMD
            ) {
                it?.let { webView -> verificationHelper.onWebViewReady(webView) }
            }
        }
    }

    override fun createAdapter(adView: Any?, extraData: AdInstance?) {
        val adObject = adNetworkParams.inAppBidding
        // Without an in-app bidding object no adapter is built and adapter stays null.
        adapter = if (adObject != null) {
            PrebidMediatorData(
                adObject,
                PrebidRewardedExtraIdResolver(adNetworkParams),
                extraData,
                AdEventListener.REWARDED_AD_VAST
            )
        } else null
    }

    override fun onAdDisplayed(adView: Any?) {
        eventListener.emit(AdEventType.ON_AD_DISPLAYED, adView)

        // The class is checked by name first, so the InterstitialVideo reference below is only
        // reached when the Prebid rendering class is on the classpath.
        if (ClassAvailability.isClassPresent("org.prebid.mobile.rendering.views.interstitial.InterstitialVideo")) {
            getAdDataConfig().getAdDialogConfig()?.let { details ->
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
        // No events are emitted when the search found no player.
        if (player == null) return

        // Player-data-ready is emitted before dialog-displayed, and both carry the same player
        // object.
        eventListener.emit(AdEventType.ON_AD_PLAYER_DATA_READY, player)
        eventListener.emit(AdEventType.ON_AD_DIALOG_DISPLAYED, player)
    }


    fun releasePlayer() {
        playerConfigProvider.reload()
    }


}
