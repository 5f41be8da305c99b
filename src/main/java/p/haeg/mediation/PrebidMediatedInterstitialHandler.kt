/*
 * Handles a Prebid interstitial shown through a mediation SDK, built on a banner-style base
 * adapter whose feature manager is fixed to PREBID and INTERSTITIAL. Player and ad-data config are
 * delegated to a PrebidPlayerConfigProvider. On load, it searches the ad view's object graph
 * asynchronously for a WebView and hands it to the renderer. On display, it searches for the
 * Prebid AdInterstitialDialog and emits ON_AD_DIALOG_DISPLAYED. The objects searched for are set
 * by the webViewType and androidDialogType of reflectionIdParams.
 */
package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.prebid.mobile.rendering.interstitial.AdInterstitialDialog

internal class PrebidMediatedInterstitialHandler(
    adNetworkParams: AdSession,
    @JvmField val reflectionIdParams: PrebidMediationRefIdParams,
) : BaseBannerAdapter(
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
     * Kotlin runs property initializers and init blocks in declaration order, so
     * playerConfigProvider and resourceHolder are already set when onAdReady runs during
     * construction. Moving this block above them would expose null fields to anything onAdReady
     * calls.
     */
    init {
        onAdReady(
            adNetworkParams.ad,
            adNetworkParams.extraData,
            null,
            FileUrlDataEnricher(),
        )
    }

    override fun resolvePlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase {
        return playerConfigProvider.resolvePlayerConfig(adDataType, playerConfigOwner)
    }

    override fun reload() {
        super.reload()
        // The base reload runs first, then the Prebid config provider reloads its config.
        loadConfig()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)

        // No search starts without a WebView config. If nothing is found, the callback receives
        // null and the renderer is not called.
        getAdDataConfig().getWebViewConfig()?.let { config ->
            ObjectGraphFinder.findAsync(
                reflectionIdParams.webViewType,
                WebView::class.java,
                adNetworkView,
                config.md
            ) {
                it?.let { webView -> adRenderer.onWebViewReady(webView) }
            }
        }
    }

    override fun releaseResources() {
        super.releaseResources()
        releaseHelper()
    }

    override fun onAdLoaded(adView: Any?, extraData: AdInstance?) {
        // adUnit becomes null when the session carries no inAppBidding.
        adUnit = adNetworkParams.inAppBidding?.let {
            PrebidMediatorData(
                it,
                adNetworkParams.mediationAd as PrebidMetaDataExtractor,
                extraData
            )
        }
    }

    override fun onAdDisplayed(view: Any?) {
        super.onAdDisplayed(view)

        // The class is checked by name before AdInterstitialDialog::class.java is referenced, so
        // the dialog search is skipped when the Prebid rendering class is absent.
        if (!ClassAvailability.isClassPresent("org.prebid.mobile.rendering.interstitial.AdInterstitialDialog")) {
            return
        }

        getAdDataConfig().getAdDialogConfig()?.let { dialogConfig ->
            ObjectGraphFinder.findAsync(
                reflectionIdParams.androidDialogType,
                AdInterstitialDialog::class.java,
                view,
                dialogConfig.md
            ) {
                onDialogDisplayed(this, dialogConfig, it)
            }
        }
    }

    override fun getAdDataConfig(): AdNetworkConfig {
        return playerConfigProvider.getAdDataConfig()
    }

    fun releaseHelper() {
        resourceHolder.clear()
    }

    fun loadConfig() {
        playerConfigProvider.reload()
    }

    companion object {
        private fun onDialogDisplayed(
            helper: PrebidMediatedInterstitialHandler,
            dialogAdConfig: RefGenericConfigAdNetworksDetails,
            dialog: AdInterstitialDialog?
        ) {
            // A dialog that was not found emits no event.
            if (dialog == null) {
                return
            }
            helper.eventListener.emit(
                AdEventType.ON_AD_DIALOG_DISPLAYED,
                dialog,
            )
        }
    }
}
