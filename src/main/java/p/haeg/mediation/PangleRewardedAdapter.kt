package p.haeg.mediation

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

/**
 * Rewarded adapter for Pangle. The ad config is built in the companion object because it is passed
 * to the superclass constructor, before any instance state exists.
 */
class PangleRewardedAdapter(adNetworkParams: AdSession) :
    AdNetworkAdapter(adNetworkParams, buildAdConfig(adNetworkParams)) {
    var pangleConfig: RewardedAdConfig? = null

    init {
        // The config must load before initialize. setMediatorData reads pangleConfig and leaves
        // mediatorData unset when it is null.
        loadConfig()
        initialize(adNetworkParams.adObject(), adNetworkParams.adInstance(), null)
    }

    override fun setMediatorData(adNetworkAdObject: Any?, extra: AdInstance?) {
        // With no ad instance there is nothing to wrap, so any existing mediatorData is kept.
        if (extra == null) return
        mediatorData = pangleConfig?.let {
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

    override fun refreshConfig() {
        // The parent refresh runs first, then the Pangle config is reloaded so later lookups see
        // the new values.
        super.refreshConfig()
        loadConfig()
    }

    override fun extractAdData(data: Any): JSONObject? {
        return mediatorData.adMetaData()?.getData() as? JSONObject
    }

    fun loadConfig() {
        // This is a hard cast, so it throws if the manager returns null or another config type.
        pangleConfig = AdapterManager.getInstance()
            .getAdNetworkConfig(AdSdk.PANGLE, AdFormat.REWARDED) as RewardedAdConfig
    }

    override fun showRewardAd(view: Any?, adContent: String?): Any? {
        // The lookup is asynchronous, so view is returned straight away, before any content has
        // been collected.
        ViewFinder.findAsync(view, pangleConfig?.adNetworkDetails()?.jsonMD) { given ->
            handleAdData(given)
        }

        return view
    }

    private fun handleAdData(adDataSet: Set<*>?) {
        // A null lookup result is dropped without notifying the collector.
        adDataSet?.let {
            contentCollector.onContentCollected(it)
        }
    }

    override fun onAdDisplayed(adNetworkView: Any?) {
        updateUnitId(networkParams().adInstance().unitId())
        eventDispatcher().dispatch(AdEventType.ON_AD_DISPLAYED, adNetworkView)
        // If the displayed object is not itself an Activity, this falls back to the currently
        // tracked activity. The result may still be null.
        val activity: Activity? = adNetworkView as? Activity ?: ActivityProvider.getCurrentActivity()
        mediatorData.setActivity(activity)
        // Both events are dispatched even when activity is null.
        eventDispatcher().dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
        eventDispatcher().dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, activity)
        // A null activity gives a null root view, which is passed on to the web view search as is.
        val window = activity?.window
        val rootView = window?.decorView?.rootView
        val webView = WebUtils.findWebView(rootView)
        contentCollector.onWebViewReady(webView)
    }

    override fun resolveAdWidget(adNetworkWidgetObject: Any?): Any? {
        return adNetworkWidgetObject
    }

    companion object {
        fun buildAdConfig(adNetworkParams: AdSession): AdFeatureManager {
            val playerParams = buildPlayerParams(adNetworkParams)

            return AdFeatureManager(
                FeaturesParams(
                    adSdk = adNetworkParams.adNetworkName(),
                    hash = adNetworkParams.hash(),
                    adSdk = AdSdk.PANGLE,
                    adFormat = AdFormat.REWARDED,
                    activityToFindCanonical = "com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity",
                    mediaPlayerParams = playerParams
                )
            )
        }

        /**
         * The media player params come from the same session hash, so player events line up with
         * this ad.
         */
        fun buildPlayerParams(adNetworkParams: AdSession): VideoPlayerMuter {
            return VideoPlayerMuter(
                PlayerParams(
                    adSdk = AdSdk.PANGLE,
                    adFormat = AdFormat.REWARDED,
                    adDataType = AdDataType.JSON,
                    adDataType = adNetworkParams.hash(),
                    reflectionId = AdObjectType.PANGLE_JSON_REWARDED_MEDIA_PLAYER,
                    playerExtractorDispatcher = Dispatchers.Default,
                    dispatcherMain = Dispatchers.Main,
                    sharedPrefKeyForStats = null,
                    playerConfigOwner = PlayerConfigOwner.AD
                )
            )
        }

    }
}
