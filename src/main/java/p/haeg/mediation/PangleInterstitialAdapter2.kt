package p.haeg.mediation

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

/**
 * Pangle interstitial adapter that reads ad data as JSON and tracks the Pangle full-screen
 * activities.
 */
class PangleInterstitialAdapter2(adNetworkParams: AdSession) : AdNetworkAdapter(adNetworkParams, createAdNetworkData(adNetworkParams))  {

    private var pangleConfig: InterstitialUrlsConfig? = null

    init {
        // The config must be loaded before setupAd, because prepareAd builds adData from it.
        loadConfig()
        // Setup manager specific ad handling
        with(adNetworkParams) {
            setupAd(
                adNetworkView = ad,
                adContent = extraData,
                excludedData = null
            )
        }
    }

    fun loadConfig() {
        // The hard cast throws if the registered Pangle interstitial adapter is missing or of
        // another type.
        pangleConfig = AdapterManager.getInstance()
            .getAdapter(AdSdk.PANGLE, AdFormat.INTERSTITIAL) as InterstitialUrlsConfig
    }

    override fun onReset() {
        super.onReset()
        loadConfig()
    }

    override fun prepareAd(view: Any?, extraData: AdInstance?) {
        (extraData ?: return)
        // adData stays null when no config is loaded, so extraction and activity callbacks are
        // skipped.
        adData = pangleConfig?.let { pangleConfig ->
            PangleAdAdapter(
                mediatorData = extraData,
                adFormat = AdFormat.INTERSTITIAL,
                adEventName = AdEventListener.INTERSTITIAL_AD_JSON,
                adData = PangleAdData(
                    pangleUrlsConfig = pangleConfig,
                    ids = PangleRefIds(AdObjectType.PANGLE_JSON_INTERSTITIAL_DATA, AdObjectType.UNCACHEABLE),
                    adType = AdFormat.INTERSTITIAL
                )
            )
        }
    }

    override fun attachAdView(view: Any?, adContent: String?): Any? {
        // Events found at the configured JSON path are forwarded to the handler. The view is
        // returned unchanged.
        AdEventExtractor.extract(
            view,
            pangleConfig?.urls?.jsonMD
        ) {
            it?.let { events -> adapterHandler.onEvents(events) }
        }
        return view
    }

    override fun onAdShown(view: Any?) {
        // Display data is set before the ON_AD_DISPLAYED dispatch, so listeners see it.
        setDisplayData(featureManager.state.displayData)
        eventDispatcher.dispatch(AdEventType.ON_AD_DISPLAYED, view)

        // When the shown view is not an Activity, the current activity is used instead, and it may
        // be null.
        val activity = view as? Activity ?: ActivityProvider.getCurrentActivity()
        adData?.onActivityDisplayed(activity)
        eventDispatcher.dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
        eventDispatcher.dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, activity)
        // Searches the activity's root view for a web view. A null activity passes null on.
        adapterHandler.handle(WebUtils.findWebView(activity?.window?.decorView?.rootView))
    }

    override fun extractJson(data: Any): JSONObject? {
        // Registers the ad event listener each time extraction is requested. The result is null
        // unless the container data is a JSONObject.
        adData?.adEventListener?.also {
            adEventHandler?.handle(it)
        }
        return adData?.container?.getData() as? JSONObject
    }

    override fun transformView(view: Any?): Any? {
        return view
    }

    companion object {

        fun createPlayerConfig(adNetworkParams: AdSession): VideoPlayerMuter {
            return VideoPlayerMuter(
                playerParams = PlayerParams(
                    adSdk = AdSdk.PANGLE,
                    mediationType = AdFormat.INTERSTITIAL,
                    dataMethod = AdDataType.JSON,
                    coroutineScope = adNetworkParams.scope,
                    reflectionId = AdObjectType.PANGLE_JSON_INTERSTITIAL_MEDIA_PLAYER,
                    callbackDispatcher = Dispatchers.Default,
                    default = Dispatchers.Main,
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
                    openActivities = getFullScreenActivityNames(),
                    playerConfig = createPlayerConfig(adNetworkParams)
                )
            )
        }

        /**
         * Full-screen activity class names, used for openActivities so their openings can be
         * recognised as this ad.
         */
        fun getFullScreenActivityNames(): List<String> {
            return listOf(
                "com.bytedance.sdk.openadsdk.activity.TTFullScreenExpressVideoActivity",
                "com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity"
            )
        }
    }
}
