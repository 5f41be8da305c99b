/*
 * Adapts Pangle rewarded ads. The companion builds a feature manager whose player muter targets
 * the Pangle JSON rewarded media player, and construction loads the rewarded config before passing
 * the session's ad and extras to onAdDataReady. attachAdObject builds a PangleAdAdapter from that
 * config, and buildAdJson reads JSON back through it. resolveAdView gathers URLs from the view and
 * passes them to sessionTracker.isBlocked. onAdDisplayed emits display events and gives any
 * WebView found under the activity to sessionTracker, and onReset reloads the config.
 */
package p.haeg.mediation

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

internal class PangleRewardedAdapter(adNetworkParams: AdSession) :
    AdNetworkAdapter(adNetworkParams, buildAdConfig(adNetworkParams)) {
    /**
     * Declared above the init block, so this null initializer runs before loadConfig in init
     * assigns the config.
     */
    var pangleConfig: RewardedAdConfig? = null

    init {
        // loadConfig runs first so pangleConfig is already set when onAdDataReady receives the ad.
        loadConfig()
        onAdDataReady(adNetworkParams.ad, adNetworkParams.extraData, null)
    }

    override fun attachAdObject(adNetworkAdObject: Any?, extra: AdInstance?) {
        // Without an AdInstance, adapterHelper keeps its previous value.
        if (extra == null) return
        // A null pangleConfig sets adapterHelper to null instead of building a helper.
        adapterHelper = pangleConfig?.let {
            PangleAdAdapter(
                extra,
                AdEventListener.REWARDED_AD_JSON,
                AdFormat.REWARDED,
                PangleAdData(
                    it,
                    PangleRefIds(
                        AdObjectType.PANGLE_JSON_REWARDED_DATA,
                        AdObjectType.PANGLE_JSON_REWARDED_CREATIVE_ID
                    ),
                    AdFormat.REWARDED
                )
            )
        }
    }

    override fun onReset() {
        super.onReset()
        loadConfig()
    }

    override fun buildAdJson(data: Any?): JSONObject? {
        // The argument is ignored; the result is null unless the helper's extractor holds a
        // JSONObject.
        return adapterHelper?.extractor?.data as? JSONObject
    }

    fun loadConfig() {
        // A hard cast: if the manager returns null or another type, this throws instead of leaving
        // pangleConfig null.
        pangleConfig = AdapterManager.getInstance()
            .getAdapter(AdSdk.PANGLE, AdFormat.REWARDED) as RewardedAdConfig
    }

    override fun resolveAdView(view: Any?, adContent: String?): Any? {
        // The URL search uses the config's jsonMD setting, and the found set is delivered to
        // handleAdData through the callback.
        UrlExtractor.loadUrlsAsync(view, pangleConfig?.urls?.jsonMD) { given ->
            handleAdData(given)
        }

        return view
    }

    private fun handleAdData(adDataSet: Set<*>?) {
        adDataSet?.let {
            @Suppress("UNCHECKED_CAST")
            sessionTracker.isBlocked(it as Set<String>)
        }
    }

    override fun onAdDisplayed(adNetworkView: Any?) {
        eventListener.emit(AdEventType.ON_AD_DISPLAYED, adNetworkView)
        // An Activity passed in is used directly; otherwise the current activity is looked up, and
        // that result may be null.
        val activity: Activity? = adNetworkView as? Activity ?: ActivityProvider.getCurrentActivity()
        adapterHelper?.setActivity(activity)
        eventListener.emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
        eventListener.emit(AdEventType.ON_AD_PLAYER_DATA_READY, activity)
        val window = activity?.window
        // The WebView search starts at the root of the activity window's decor view.
        val rootView = window?.decorView?.rootView
        val webView = WebUtils.findWebView(rootView)
        webView?.let { sessionTracker.onWebViewReady(it) }
    }

    override fun resolveAdTarget(adNetworkWidgetObject: Any?): Any? {
        return adNetworkWidgetObject
    }

    companion object {
        /**
         * Lives in the companion because it is called in the superclass constructor argument,
         * before any instance exists.
         */
        fun buildAdConfig(adNetworkParams: AdSession): AdFeatureManager {
            val playerParams = buildPlayerParams(adNetworkParams)

            return AdFeatureManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.scope,
                    adSdk = AdSdk.PANGLE,
                    adFormat = AdFormat.REWARDED,
                    displayActivityClassName = "com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity",
                    playerMuter = playerParams
                )
            )
        }

        fun buildPlayerParams(adNetworkParams: AdSession): VideoPlayerMuter {
            // Player extraction runs on Dispatchers.Default and callbacks arrive on
            // Dispatchers.Main; no shared-preference key is given for stats.
            return VideoPlayerMuter(
                PlayerParams(
                    adSdk = AdSdk.PANGLE,
                    adFormat = AdFormat.REWARDED,
                    adDataType = AdDataType.JSON,
                    coroutineScope = adNetworkParams.scope,
                    reflectionId = AdObjectType.PANGLE_JSON_REWARDED_MEDIA_PLAYER,
                    playerExtractorDispatcher = Dispatchers.Default,
                    callbackDispatcher = Dispatchers.Main,
                    sharedPrefKeyForStats = null,
                    playerConfigOwner = PlayerConfigOwner.AD
                )
            )
        }

    }
}
