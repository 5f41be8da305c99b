/*
 * Handles Prebid VAST interstitials through a feature manager whose ExoPlayerVolumeTracker is
 * keyed to the Prebid interstitial ExoPlayer. Construction loads the Prebid interstitial config
 * and binds the session's ad. On display it emits ON_AD_DISPLAYED, then searches the view for an
 * InterstitialVideo when that class is loaded and the config has interstitial settings, and emits
 * player-ready and dialog-displayed events for any match. Verification status is always
 * DO_NOT_WAIT, and releaseResources also clears a ResourceCleaner created for the session.
 */
package p.haeg.mediation

import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.prebid.mobile.rendering.views.interstitial.InterstitialVideo

internal class PrebidInterstitialVastHandler(adNetworkParams: AdSession) : BannerAdNetworkAdapter(
    adNetworkParams, AdFeatureManager(
        FeaturesParams(
            eventBus = adNetworkParams.eventBus,
            coroutineScope = adNetworkParams.scope,
            adSdk = AdSdk.PREBID,
            adFormat = AdFormat.INTERSTITIAL,
            playerMuter = ExoPlayerVolumeTracker(
                PlayerParams(
                    adSdk = AdSdk.PREBID,
                    adFormat = AdFormat.INTERSTITIAL,
                    adDataType = AdDataType.VAST,
                    coroutineScope = adNetworkParams.scope,
                    reflectionId = AdObjectType.PREBID_INTERSTITIAL_VAST_EXOPLAYER

                ),
            )
        )
    )
) {
    /**
     * Callers are never asked to wait for a verdict from this handler.
     */
    override fun getVerificationStatus() = VerificationStatus.DO_NOT_WAIT

    val resourceHelper = ResourceCleaner(adNetworkParams)

    /**
     * Declared above the init block, so this null initializer runs before loadConfig assigns the
     * config.
     */
    var prebidInterstitialConfig: PrebidInterstitialConfig? = null


    init {
        loadConfig()
        bindAdUnit(adNetworkParams.ad, adNetworkParams.extraData, null)
    }

    override fun createAdapter(adNetworkAdObject: Any?, extra: AdInstance?) {
        adapter = PrebidMediatorData(
            PrebidInAppBidding(adNetworkAdObject),
            adNetworkParams.mediationAd as PrebidMetaDataExtractor,
            extra, AdEventListener.INTERSTITIAL_VAST
        )
    }

    override fun onReset() {
        super.onReset()
        loadConfig()
    }

    fun loadConfig() {
        // A safe cast, so a missing or differently typed config leaves the field null and display
        // skips the video search.
        prebidInterstitialConfig = AdapterManager.getInstance()
            .getAdapter(AdSdk.PREBID, AdFormat.INTERSTITIAL) as? PrebidInterstitialConfig
    }

    override fun releaseResources() {
        // Base cleanup runs first, then the session's ResourceCleaner is cleared.
        super.releaseResources()
        releaseHelper()
    }


    override fun onAdDisplayed(adNetworkView: Any?) {
        eventListener.emit(AdEventType.ON_AD_DISPLAYED, adNetworkView)
        // The class check runs before InterstitialVideo is referenced, so the search is skipped
        // when that Prebid class is not loaded.
        if (ClassAvailability.isClassPresent("org.prebid.mobile.rendering.views.interstitial.InterstitialVideo")) {
            prebidInterstitialConfig?.interstitialConfig?.let { detail ->
                ObjectGraphFinder.findAsync(
                    AdObjectType.PREBID_INTERSTITIAL_VAST_DIALOG,
                    InterstitialVideo::class.java,
                    adNetworkView,
                    detail.getVastMD()
                ) { video ->
                    handleVideoReady(video)
                }
            }

        }
    }

    private fun handleVideoReady(video: InterstitialVideo?) {
        // No events are emitted when the search finds no video.
        if (video == null) {
            return
        }
        // Player-data-ready is emitted before dialog-displayed, and both carry the same video
        // object.
        eventListener.emit(AdEventType.ON_AD_PLAYER_DATA_READY, video)
        eventListener.emit(AdEventType.ON_AD_DIALOG_DISPLAYED, video)

    }


    fun releaseHelper() {
        resourceHelper.clear()
    }
}
