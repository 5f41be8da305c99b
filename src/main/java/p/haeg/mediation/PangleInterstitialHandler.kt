/*
 * Interstitial handler for one network that works on ad data in JSON form. Construction loads the
 * URL config and feeds the session's ad to onAdDataReady. attachAdObject then builds the helper
 * that extracts the ad JSON, which buildAdJson returns. resolveAdView starts an async URL load
 * that checks the URLs for blocking. onAdDisplayed resolves the display activity, gives it to the
 * helper, emits the display events and hands a web view to the session tracker. The companion sets
 * up the feature manager with a player muter and the full-screen activity names.
 */
package p.haeg.mediation

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

internal class PangleInterstitialHandler(adNetworkParams: AdSession) : AdNetworkAdapter(adNetworkParams, createAdNetworkData(adNetworkParams))  {

    private var pangleConfig: InterstitialUrlsConfig? = null

    init {
        loadConfig()
        // Setup manager specific ad handling
        with(adNetworkParams) {
            onAdDataReady(ad, extraData, null)
        }
    }

    fun loadConfig() {
        // Unlike the safe cast used elsewhere, this cast throws when the registry returns null or
        // another config type.
        pangleConfig = AdapterManager.getInstance()
            .getAdapter(AdSdk.PANGLE, AdFormat.INTERSTITIAL) as InterstitialUrlsConfig
    }

    override fun onReset() {
        super.onReset()
        loadConfig()
    }

    override fun attachAdObject(view: Any?, extraData: AdInstance?) {
        (extraData ?: return)
        // Without a config, adapterHelper becomes null, so buildAdJson returns null and
        // setActivity is skipped.
        adapterHelper = pangleConfig?.let { pangleConfig ->
            PangleAdAdapter(
                extraData,
                AdEventListener.INTERSTITIAL_AD_JSON,
                AdFormat.INTERSTITIAL,
                PangleAdData(
                    pangleConfig,
                    PangleRefIds(AdObjectType.PANGLE_JSON_INTERSTITIAL_DATA, AdObjectType.UNCACHEABLE),
                    AdFormat.INTERSTITIAL
                )
            )
        }
    }

    override fun resolveAdView(view: Any?, adContent: String?): Any? {
        // Runs asynchronously; the view is returned at once without waiting, and the callback
        // passes found URLs to sessionTracker.isBlocked, skipping a null result.
        UrlExtractor.loadUrlsAsync(
            view,
            pangleConfig?.urls?.jsonMD
        ) {
            it?.let { urls -> sessionTracker.isBlocked(urls) }
        }
        return view
    }

    override fun onAdDisplayed(view: Any?) {
        eventListener.emit(AdEventType.ON_AD_DISPLAYED, view)

        // Falls back to the current activity when the view is not an Activity; the helper receives
        // it before the activity events below are emitted.
        val activity = view as? Activity ?: ActivityProvider.getCurrentActivity()
        adapterHelper?.setActivity(activity)
        eventListener.emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
        eventListener.emit(AdEventType.ON_AD_PLAYER_DATA_READY, activity)
        // Searches from the window's decor root, so a web view anywhere in the activity can be
        // found; with a null activity nothing happens.
        WebUtils.findWebView(activity?.window?.decorView?.rootView)?.let { sessionTracker.onWebViewReady(it) }
    }

    /**
     * Ignores data; returns the helper's extracted data only when it is a JSONObject, else null.
     */
    override fun buildAdJson(data: Any?): JSONObject? {
        return adapterHelper?.extractor?.data as? JSONObject
    }

    override fun resolveAdTarget(view: Any?): Any? {
        return view
    }

    companion object {

        /**
         * Player extraction runs on Dispatchers.Default and callbacks on Dispatchers.Main; no
         * shared preference key is set for stats.
         */
        fun createPlayerConfig(adNetworkParams: AdSession): VideoPlayerMuter {
            return VideoPlayerMuter(
                playerParams = PlayerParams(
                    adSdk = AdSdk.PANGLE,
                    adFormat = AdFormat.INTERSTITIAL,
                    adDataType = AdDataType.JSON,
                    coroutineScope = adNetworkParams.scope,
                    reflectionId = AdObjectType.PANGLE_JSON_INTERSTITIAL_MEDIA_PLAYER,
                    callbackDispatcher = Dispatchers.Main,
                    playerExtractorDispatcher = Dispatchers.Default,
                    sharedPrefKeyForStats = null,
                    playerConfigOwner = PlayerConfigOwner.AD
                )
            )
        }

        fun createAdNetworkData(adNetworkParams: AdSession): AdFeatureManager {
            return AdFeatureManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.scope,
                    adSdk = AdSdk.PANGLE,
                    adFormat = AdFormat.INTERSTITIAL,
                    displayActivityClassNameList = getFullScreenActivityNames(),
                    playerMuter = createPlayerConfig(adNetworkParams)
                )
            )
        }

        /**
         * These two full-screen activity class names become displayActivityClassNameList for the
         * feature manager.
         */
        fun getFullScreenActivityNames(): List<String> {
            return listOf(
                "com.bytedance.sdk.openadsdk.activity.TTFullScreenExpressVideoActivity",
                "com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity"
            )
        }
    }
}
