/*
 * Verifies Bigo rewarded ads by building a feature manager that carries a Bigo video player
 * handler, and a web-view adapter built from the remote rewarded config. On display it emits the
 * display events and searches the shown activity for a WebView to hand to the verification helper.
 * Construction loads the config before binding the ad unit, and a reset reloads it. This handler
 * reports DO_NOT_WAIT as its verification status.
 */
package p.haeg.mediation

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

internal class BigoRewardedHandler(adNetworkParams: AdSession) :
    BannerAdNetworkAdapter(adNetworkParams, createRequestParams(adNetworkParams)) {

    private var bigoRewardedConfig: BigoRewardedConfig? = null

    /**
     * loadConfig runs first so that bigoRewardedConfig is set before the ad unit is bound.
     */
    init {
        loadConfig()
        bindAdUnit(adNetworkParams.ad, adNetworkParams.extraData, null)
    }

    companion object {
        /**
         * Class names of the Bigo ad screens, passed to the feature manager as
         * displayActivityClassNameList.
         */
        fun getActivityClassNames(): List<String> {
            return listOf(
                "sg.bigo.ads.api.AdActivity",
                "sg.bigo.ads.api.CompanionAdActivity"
            )
        }
        /**
         * Builds the feature manager from the session's event bus and scope, with force-close
         * synchronisation turned off and the player handler from createMediaParams as the player
         * muter.
         */
        fun createRequestParams(adNetworkParams: AdSession): AdFeatureManager {
            return AdFeatureManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.scope,
                    adSdk = AdSdk.BIGO_ADS,
                    adFormat = AdFormat.REWARDED,
                    displayActivityClassNameList = getActivityClassNames(),
                    synchronizeForceClose = false,
                    playerMuter = createMediaParams(adNetworkParams)
                )
            )
        }
        /**
         * The player handler reads VAST data, extracts on Dispatchers.Default, calls back on Main,
         * and keys its stored stats by the BIGO_REWARDED_MEDIA name.
         */
        fun createMediaParams(adNetworkParams: AdSession): BigoVideoPlayerHandler {
            return BigoVideoPlayerHandler(
                PlayerParams(
                    adSdk = AdSdk.BIGO_ADS,
                    adFormat = AdFormat.REWARDED,
                    adDataType = AdDataType.VAST,
                    coroutineScope = adNetworkParams.scope,
                    reflectionId = AdObjectType.BIGO_REWARDED_MEDIA,
                    playerExtractorDispatcher = Dispatchers.Default,
                    callbackDispatcher = Dispatchers.Main,
                    sharedPrefKeyForStats = AdObjectType.BIGO_REWARDED_MEDIA.name,
                    playerConfigOwner = PlayerConfigOwner.AD,
                )
            )
        }
    }

    fun loadConfig() {
        // Fetches the rewarded config for Bigo from the adapter registry by SDK and ad format.
        this.bigoRewardedConfig =
            AdapterManager.getInstance()
                .getAdapter(AdSdk.BIGO_ADS, AdFormat.REWARDED) as BigoRewardedConfig
    }

    override fun createAdapter(adView: Any?, extraData: AdInstance?) {
        // Without both the ad view and its instance data, nothing is built and the current adapter
        // stays as it was.
        if (adView == null || extraData == null)
            return

        // When no config is loaded, no adapter is created. Inside apply, this is the config, which
        // AdDataHandler receives as its configuration source.
        bigoRewardedConfig?.apply {
            adapter = WebViewObriVex(
                ad = adView,
                adFormat = AdFormat.REWARDED,
                extraData = extraData,
                extractor = AdDataHandler(
                    AdFormat.REWARDED,
                    this,
                    AdObjectType.BIGO_REWARDED_DATA
                ),
            )
        }
    }

    override fun getVerificationStatus(): VerificationStatus {
        return VerificationStatus.DO_NOT_WAIT
    }

    /**
     * The config is reloaded after the base reset, so later adapters read a fresh copy.
     */
    override fun onReset() {
        super.onReset()
        loadConfig()
    }

    /**
     * Emits the displayed event with the raw view, then the activity-displayed and
     * player-data-ready events with the activity hint, and only then starts the WebView search.
     */
    override fun onAdDisplayed(view: Any?) {
        eventListener.emit(AdEventType.ON_AD_DISPLAYED, view)
        // The view serves as the hint when it is an Activity; otherwise the activity that
        // ActivityProvider reports as current is used.
        val impressionViewHint = (view as? Activity) ?: ActivityProvider.getCurrentActivity()
        adapter?.getCreativeId(impressionViewHint)
        eventListener.emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, impressionViewHint)
        eventListener.emit(AdEventType.ON_AD_PLAYER_DATA_READY ,impressionViewHint)
        reportDisplayed(impressionViewHint)
    }

    /**
     * Asynchronously searches the object graph of from for a WebView, up to the configured depth,
     * and passes a found one to verificationHelper. A null start or a null result does nothing.
     */
    fun reportDisplayed(from: Any?) {
        if (from == null) return
        ObjectGraphFinder.findAsync(
            AdObjectType.BIGO_REWARDED_WV,
            WebView::class.java,
            from,
            // 13 is used when the web view config gives no depth
            bigoRewardedConfig?.getWvConfig()?.md ?: 13
        ) { webView -> webView?.let { verificationHelper.onWebViewReady(it) } }
    }
}
