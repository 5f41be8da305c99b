/*
 * Handles a Prebid interstitial whose creative is found as a WebView under the loaded ad view. All
 * player and network config comes from one PrebidPlayerConfigProvider, which getAdDataConfig and
 * resolvePlayerConfig only forward to. Construction binds the session's ad at once. The
 * single-argument load then searches for the WebView and hands it to the renderer. The
 * two-argument load builds the mediator data that onAdDisplayed later gives the shown activity.
 */
package p.haeg.mediation

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk

internal class PrebidGamInterstitialMraidHandler(
    adNetworkParams: AdSession,
) : BaseBannerAdapter(
    adNetworkParams,
    AdFeatureManager(
        FeaturesParams(
            adNetworkParams.eventBus,
            adNetworkParams.scope,
            AdSdk.PREBID,
            adNetworkParams.extraData.format,
            "com.google.android.gms.ads.AdActivity"
        )
    ),
    false
), PlayerConfigProvider {

    /**
     * The only config source: getAdDataConfig, resolvePlayerConfig and reloadDelegate all go
     * through it, so a refresh here changes what every later lookup sees.
     */
    private val delegate = PrebidPlayerConfigProvider(adNetworkParams)

    init {
        // Binds the session's ad and extra data with a FileUrlDataEnricher and null as the third
        // argument; this init is declared after the delegate field, so the delegate is already set
        // when it runs.
        onAdReady(
            adNetworkParams.ad,
            adNetworkParams.extraData,
            null,
            FileUrlDataEnricher()
        )
    }

    override fun getAdDataConfig(): AdNetworkConfig = delegate.getAdDataConfig()

    override fun resolvePlayerConfig(
        adDataType: AdDataType,
        owner: PlayerConfigOwner
    ): RefPlayerConfigBase? = delegate.resolvePlayerConfig(adDataType, owner)

    override fun reload() {
        // The base reload runs first and the delegate refresh second, so load callbacks that
        // follow read the refreshed config.
        super.reload()
        reloadDelegate()
    }

    override fun onAdLoaded(adView: Any?) {
        super.onAdLoaded(adView)
        // The MRAID WebView is searched only when the config provides WebView details. The result
        // arrives asynchronously through the callback.
        getAdDataConfig().getWebViewConfig()?.let { details ->
            ObjectGraphFinder.findAsync(
                AdObjectType.PREBID_GAM_INTERSTITIAL_MRAID_WEBVIEW,
                WebView::class.java,
                adView,
                details.md
            ) {
                // The qualified this reaches the handler's adRenderer from inside the callback; a
                // null result, meaning no WebView was found, is dropped without notice.
                it?.let { webView -> this@PrebidGamInterstitialMraidHandler.adRenderer.onWebViewReady(webView) }
            }
        }
    }

    override fun onAdLoaded(mediatorAdView: Any?, extraData: AdInstance?) {
        // Mediator data exists only for in-app bidding sessions; otherwise it is set to null.
        adUnit = adNetworkParams.inAppBidding?.let {
            PrebidMediatorData(
                it,
                adNetworkParams.mediationAd as PrebidMetaDataExtractor,
                extraData
            )
        }
    }

    override fun onAdDisplayed(obj: Any?) {
        super.onAdDisplayed(obj)
        // Falls back to the current activity when the shown object is not an Activity.
        val activity = (obj as? Activity) ?: ActivityProvider.getCurrentActivity()
        // adUnit is null when the session had no in-app bidding data, and then only the event
        // below is sent.
        adUnit?.setActivity(activity)
        eventListener.emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)

    }

    fun reloadDelegate() = delegate.reload()
}
