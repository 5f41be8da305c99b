/*
 * Handles Prebid interstitials. The Prebid interstitial config is fetched at construction and on
 * each reset, and its entries drive asynchronous searches of the ad's object graph. After loading,
 * a found MRAID web view goes to the renderer; after display, a found interstitial dialog is
 * emitted as an event. Releasing resources also clears the session's resource cleaner.
 */
package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.prebid.mobile.rendering.interstitial.AdInterstitialDialog

internal open class PrebidAdapter(
    adNetworkParams: AdSession,
    features: AdFeatureManager = AdFeatureManager(
        FeaturesParams(
            adNetworkParams.eventBus,
            adNetworkParams.scope,
            AdSdk.PREBID,
            AdFormat.INTERSTITIAL
        )
    )
) : BaseBannerAdapter(
    adNetworkParams,
    features,
    false
) {

    var prebidConfig: PrebidInterstitialConfig? = null

    /**
     * Declared before the init block, so it already exists when onAdReady runs.
     */
    val resourceCleaner = ResourceCleaner(adNetworkParams)

    init {
        loadPrebidConfig()
        onAdReady(adNetworkParams.ad, adNetworkParams.extraData, null, FileUrlDataEnricher())
    }

    /**
     * Wraps the raw view as in-app bidding data. The session's mediationAd must be a
     * PrebidMetaDataExtractor, or the cast throws.
     */
    override fun onAdLoaded(adView: Any?, extraData: AdInstance?) {
        adUnit = PrebidMediatorData(
            PrebidInAppBidding(
                adView
            ),
            adNetworkParams.mediationAd as PrebidMetaDataExtractor,
            extraData
        )
    }

    override fun onReset() {
        super.onReset()
        loadPrebidConfig()
    }

    fun loadPrebidConfig() {
        prebidConfig =
            AdapterManager.getInstance().getAdapter(
                AdSdk.PREBID,
                AdFormat.INTERSTITIAL
            ) as PrebidInterstitialConfig
    }

    /**
     * Without a web-view config no search starts, and a null search result is dropped.
     */
    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)

        (prebidConfig?.wvConfig)?.let { config ->
            ObjectGraphFinder.findAsync(
                AdObjectType.PREBID_INTERSTITIAL_MRAID_WEBVIEW,
                WebView::class.java,
                adNetworkView,
                config.md
            ) { wv ->
                wv?.let { adRenderer.onWebViewReady(it) }
            }
        }
    }

    override fun releaseResources() {
        super.releaseResources()
        releaseCache()
    }

    override fun onAdDisplayed(view: Any?) {
        super.onAdDisplayed(view)

        // Returning here keeps AdInterstitialDialog from being referenced when the Prebid
        // rendering library is missing.
        if (!ClassAvailability.isClassPresent("org.prebid.mobile.rendering.interstitial.AdInterstitialDialog")) return

        (prebidConfig?.interstitialConfig)?.let { config ->
            ObjectGraphFinder.findAsync(
                AdObjectType.PREBID_INTERSTITIAL_MRAID_DIALOG,
                AdInterstitialDialog::class.java,
                view,
                config.md
            ) { wv ->
                (wv as? AdInterstitialDialog)?.let {
                    eventListener.emit(AdEventType.ON_AD_DIALOG_DISPLAYED, it)
                }
            }
        }
    }

    fun releaseCache() {
        resourceCleaner.clear()
    }
}
