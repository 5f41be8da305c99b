package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.prebid.mobile.rendering.interstitial.AdInterstitialDialog

/**
 * Interstitial adapter for Prebid ads; finds the ad's WebView and dialog by reflection ids and
 * forwards them to the session controller and event bus.
 */
class PrebidInterstitialAdapter3(
    adNetworkParams: AdSession,
    @JvmField val reflectionIdParams: PrebidMediationRefIdParams,
) : BaseAdNetworkAdapter(
    adNetworkParams,
    AdFeatureManager(
        FeaturesParams(
            eventBus = adNetworkParams.eventBus,
            coroutineScope = adNetworkParams.scope,
            adSdk = AdSdk.PREBID,
            adFormat = AdFormat.INTERSTITIAL,
        )
    ), false
), PlayerConfigProvider {

    @JvmField
    val playerConfigProvider =
        PrebidPlayerConfigProvider(
            adNetworkParams = adNetworkParams
        )

    @JvmField
    val resourceHolder = ResourceCleaner(adNetworkParams)

    /**
     * Binds the session at construction, so the ad and extra data must already be set on
     * adNetworkParams.
     */
    init {
        bindAdSession(
            sessionData = adNetworkParams.ad,
            extraData = adNetworkParams.extraData,
            null,
            dataEnricher = FileUrlDataEnricher(),
        )
    }

    override fun resolvePlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase {
        return playerConfigProvider.resolvePlayerConfig(adDataType, playerConfigOwner)
    }

    /**
     * The config is reloaded after the base preparation and before any load callback reads
     * getAdDataConfig.
     */
    override fun onPrepare() {
        super.onPrepare()
        loadConfig()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)

        // When no WebView config is present, the lookup is skipped and the session never receives
        // a WebView.
        getAdDataConfig().getWebViewConfig()?.let { config ->
            ObjectGraphFinder.findAsync(
                elementType = reflectionIdParams.getWebViewType(),
                clazz = WebView::class.java,
                srcObj = adNetworkView,
                getter = config.md,
                callback = {
                    adSessionController.onWebViewReady(it)
                }
            )
        }
    }

    /**
     * Base resources are released first, then the resource cleaner runs.
     */
    override fun releaseResources() {
        super.releaseResources()
        releaseHelper()
    }

    /**
     * mediatorData becomes null when there is no in-app bidding; otherwise mediationAd must be a
     * PrebidMetaDataExtractor or the cast throws.
     */
    override fun setMediatorData(adView: Any?, extraData: AdInstance?) {
        mediatorData = adNetworkParams.inAppBidding?.let {
            PrebidMediatorData(
                it,
                adNetworkParams.mediationAd as PrebidMetaDataExtractor,
                extraData
            )
        }
    }

    override fun attachDialogListener(view: Any?) {
        super.attachDialogListener(view)

        // Returns early when the Prebid dialog class is not on the classpath, so
        // AdInterstitialDialog is never touched without it.
        if (!ClassAvailability.isClassPresent("org.prebid.mobile.rendering.interstitial.AdInterstitialDialog")) {
            return
        }

        getAdDataConfig().getAdDialogConfig()?.let { dialogConfig ->
            ObjectGraphFinder.findAsync(
                elementType = reflectionIdParams.getAndroidDialogType(),
                clazz = AdInterstitialDialog::class.java,
                srcObj = view,
                getter = dialogConfig.md,
                callback = {
                    onDialogDisplayed(this, dialogConfig, it)
                }
            )
        }
    }

    override fun getAdDataConfig(): AdNetworkConfig {
        return playerConfigProvider.getAdDataConfig()
    }

    fun releaseHelper() {
        resourceHolder.cleanUp()
    }

    fun loadConfig() {
        playerConfigProvider.reload()
    }

    companion object {
        private fun onDialogDisplayed(
            helper: PrebidInterstitialAdapter3,
            dialogAdConfig: RefGenericConfigAdNetworksDetails,
            dialog: AdInterstitialDialog?
        ) {
            // A null lookup result emits no event.
            if (dialog == null) {
                return
            }
            helper.eventBus.emit(
                event = AdEventType.ON_AD_DIALOG_DISPLAYED,
                payload = dialog,
            )
        }
    }
}
