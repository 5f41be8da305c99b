/*
 * Handles a banner from AdSdk.PREBID that may carry VAST video. The base class gets an
 * AdFeatureManager whose player muter is an ExoPlayerVolumeTracker, and init builds a PrebidBidder
 * with this handler as its view handler before binding the session's ad. createAdapter wraps the
 * view in PrebidMediatorData, with the session's mediation ad as the metadata source.
 * onPlayerDataReady forwards player data to the session's event bus once, and releaseResources
 * drops the bidder and resets that guard so a later emit can go through.
 */
package p.haeg.mediation

import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Capable of handling Prebid Banner.
 */
class PrebidBannerVastHandler(
    adNetworkParams: AdSession,
) : BannerAdNetworkAdapter(
        adNetworkParams,
        AdFeatureManager(
            FeaturesParams(
                adNetworkParams.eventBus,
                adNetworkParams.scope,
                adSdk = AdSdk.PREBID,
                adFormat = AdFormat.BANNER,
                playerMuter = ExoPlayerVolumeTracker(
                    PlayerParams(
                        adSdk = AdSdk.PREBID,
                        adFormat = AdFormat.BANNER,
                        adDataType = AdDataType.VAST,
                        coroutineScope = adNetworkParams.scope,
                        reflectionId = AdObjectType.UNCACHEABLE
                    )
                )
            ),
        ),
    ) {
    val playerDataSent = AtomicBoolean(false)
    private var vastHandler: PrebidBidder? = null

    init {
        // The bidder is built before bindAdUnit, so it already exists when binding starts.
        vastHandler = PrebidBidder(
            viewHandler = this, playerParams = PlayerParams(
                adSdk = AdSdk.PREBID,
                adFormat = AdFormat.BANNER,
                adDataType = AdDataType.VAST,
                coroutineScope = adNetworkParams.scope,
                reflectionId = AdObjectType.UNCACHEABLE
            )
        )
        bindAdUnit(adNetworkParams.ad, adNetworkParams.extraData, null)
    }

    override fun createAdapter(adView: Any?, extraData: AdInstance?) {
        val inAppData = PrebidInAppBidding(adView)
        // The session's mediation ad must be a PrebidMetaDataExtractor, or this cast throws.
        adapter = PrebidMediatorData(
            inAppData,
            adNetworkParams.mediationAd as PrebidMetaDataExtractor,
            extraData,
            AdEventListener.NATIVE_BANNER_AD
        )
    }

    override fun getVerificationStatus(): VerificationStatus {
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun releaseResources() {
        super.releaseResources()
        vastHandler?.releaseResources()
        vastHandler = null
        playerDataSent.set(false)
    }

    fun onPlayerDataReady(data: Any?) {
        // Only the caller that flips the flag from false to true goes on to emit.
        if (!playerDataSent.compareAndSet(false, true)) return
        adNetworkParams.eventBus.emit(AdEventType.ON_AD_PLAYER_DATA_READY, data)
    }
}
