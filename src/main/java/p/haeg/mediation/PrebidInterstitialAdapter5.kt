package p.haeg.mediation

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class PrebidInterstitialAdapter5(
    adNetworkParams: AdSession
) : BannerAdNetworkAdapter(
    adNetworkParams,
    AdFeatureManager(
        FeaturesParams(
            adNetworkParams.eventBus,
            adNetworkParams.scope,
            AdSdk.PREBID,
            AdFormat.INTERSTITIAL,
            "com.google.android.gms.ads.AdActivity"
        )
    )
), PlayerConfigProvider {
    private val prebidHelper = PrebidPlayerConfigProvider(adNetworkParams)

    init {
        // Ad properties are set during construction, before any load or display callback can run.
        initAdProperties(adNetworkParams.ad, adNetworkParams.extraData, null)
    }

    override fun resolvePlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase {
        return prebidHelper.resolvePlayerConfig(adDataType, playerConfigOwner)
    }

    override val adDataConfig: AdNetworkConfig
        get() = prebidHelper.adDataConfig

    override fun loadAd() {
        // The base load runs before the Prebid reload.
        super.loadAd()
        loadPrebid()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        // The base class receives the Prebid object taken from the params, not the view passed in.
        super.onAdLoaded(PrebidObjectProvider.getPrebidObjectFromParams(adParams()))
        // The WebView search only runs when a webview config exists; the listener fires once the
        // VAST WebView is found under adNetworkView.
        adDataConfig.webViewConfig?.apply {
            ObjectGraphFinder.findIn(
                AdObjectType.PREBID_GAM_INTERSTITIAL_VAST_WEBVIEW,
                WebView::class.java,
                adNetworkView,
                vastMD
            ) { webView ->
                webViewListener.onWebViewReady(webView)
            }
        }
    }

    override fun getVerificationStatus(): VerificationStatus {
        // Interstitial verification does not block the display flow.
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun setBiddingData(adView: Any?, extraData: AdInstance?) {
        val data = adParams().inAppBidding
        // Without in-app bidding data, mediatorData is cleared to null; the cast throws if
        // mediationAd is not a PrebidMetaDataExtractor.
        this.mediatorData = if (data != null) {
            PrebidMediatorData(
                data, adParams().mediationAd as PrebidMetaDataExtractor,
                extraData,
                AdEventListener.INTERSTITIAL_VAST
            )
        } else null
    }

    override fun handleDisplay(view: Any?) {
        checkAdObject(adParams().extraData.ad)
        eventHandler().onEvent(AdEventType.ON_AD_DISPLAYED, view)
        // Falls back to the current activity when the displayed view is not an Activity.
        val activity = view as? Activity ?: getActivity()
        mediatorData.onDisplayed(activity)
        eventHandler().onEvent(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
    }

    fun loadPrebid() {
        prebidHelper.reload()
    }
}
