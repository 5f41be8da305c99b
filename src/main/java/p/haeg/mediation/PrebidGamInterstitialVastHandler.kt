/*
 * Handles Prebid VAST interstitials shown through GAM, with a feature manager set up for PREBID
 * and the AdActivity class name. Player and data config come from a PrebidPlayerConfigProvider.
 * After load, a search for a WebView is started, and any WebView found goes to the verification
 * helper. On display, the mediator data gets the activity and an activity-displayed event is sent.
 */
package p.haeg.mediation

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk

internal class PrebidGamInterstitialVastHandler(
    adNetworkParams: AdSession
) : BannerAdNetworkAdapter(
    adNetworkParams,
    AdFeatureManager(
        FeaturesParams(
            adNetworkParams.eventBus,
            adNetworkParams.scope,
            AdSdk.PREBID,
            adNetworkParams.extraData.format,
            "com.google.android.gms.ads.AdActivity"
        )
    )
), PlayerConfigProvider {
    private val prebidHelper = PrebidPlayerConfigProvider(adNetworkParams)

    init {
        // Binding happens at construction, so the ad unit is bound before any lifecycle callback
        // runs.
        bindAdUnit(adNetworkParams.ad, adNetworkParams.extraData, null)
    }

    override fun resolvePlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase {
        return prebidHelper.resolvePlayerConfig(adDataType, playerConfigOwner)
    }

    override fun getAdDataConfig(): AdNetworkConfig = prebidHelper.getAdDataConfig()

    /**
     * After the base reset, the Prebid helper reloads so that a fresh ad is ready.
     */
    override fun onReset() {
        super.onReset()
        loadPrebid()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        // The base class gets the Prebid object taken from the params, while the WebView search
        // below walks the view that was passed in.
        super.onAdLoaded(PrebidObjectProvider.getPrebidObjectFromParams(adNetworkParams))
        // The search only runs when a WebView config exists, and a null search result is ignored.
        getAdDataConfig().getWebViewConfig()?.apply {
            ObjectGraphFinder.findAsync(
                AdObjectType.PREBID_GAM_INTERSTITIAL_VAST_WEBVIEW,
                WebView::class.java,
                adNetworkView,
                vastMD
            ) { webView ->
                webView?.let { verificationHelper.onWebViewReady(it) }
            }
        }
    }

    /**
     * Verification never waits for this ad.
     */
    override fun getVerificationStatus(): VerificationStatus {
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun createAdapter(adView: Any?, extraData: AdInstance?) {
        val data = adNetworkParams.inAppBidding
        // With no in-app bidding data the adapter is null. Otherwise mediationAd must be a
        // PrebidMetaDataExtractor, or the cast throws.
        this.adapter = if (data != null) {
            PrebidMediatorData(
                data, adNetworkParams.mediationAd as PrebidMetaDataExtractor,
                extraData,
                AdEventListener.INTERSTITIAL_VAST
            )
        } else null
    }

    override fun onAdDisplayed(view: Any?) {
        super.onAdDisplayed(view)
        // When the view is not an Activity, the current activity is used instead.
        val activity = view as? Activity ?: ActivityProvider.getCurrentActivity()
        adapter?.setActivity(activity)
        eventListener.emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
    }

    fun loadPrebid() {
        prebidHelper.reload()
    }
}
