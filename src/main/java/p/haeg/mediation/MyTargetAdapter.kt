/*
 * Adapts MyTarget interstitials. The companion fetches the MyTarget interstitial config once and
 * builds the feature manager, whose media-player loader receives that config. Each instance feeds
 * the session's ad into onAdDataReady at construction and attaches a MyTargetAdapterData helper.
 * On display it finds the hosting activity and emits events in a fixed order. A reset fetches the
 * shared config again.
 */
package p.haeg.mediation

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

internal class MyTargetAdapter(adNetworkParams: AdSession) :
    AdNetworkAdapter(adNetworkParams, createAdNetworkConfig(adNetworkParams)) {

    companion object {

        /**
         * Shared by every instance. It is null when the manager has no MyTarget interstitial entry
         * or the entry is not an InterstitialWebViewConfig, because the safe cast then yields
         * null.
         */
        var interstitialAd: InterstitialWebViewConfig? = null

        init {
            loadInterstitialConfig()
        }

        fun loadInterstitialConfig() {
            interstitialAd =
                AdapterManager.getInstance().getAdapter(
                    AdSdk.MYTARGET,
                    AdFormat.INTERSTITIAL
                ) as? InterstitialWebViewConfig
        }


        fun createAdNetworkConfig(adNetworkParams: AdSession): AdFeatureManager {
            return AdFeatureManager(
                FeaturesParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.scope,
                    AdSdk.MYTARGET,
                    AdFormat.INTERSTITIAL,
                    "com.my.target.common.MyTargetActivity",
                    false,
                    createAdLoader(adNetworkParams)
                )
            )
        }

        /**
         * The config is passed as whatever interstitialAd holds at call time, so a later reload
         * does not change a loader that was already built.
         */
        private fun createAdLoader(adNetworkParams: AdSession): MediaPlayerAdapter {
            return MediaPlayerAdapter(
                interstitialAd, PlayerParams(
                    AdSdk.MYTARGET,
                    AdFormat.INTERSTITIAL,
                    AdDataType.JSON,
                    adNetworkParams.scope,
                    AdObjectType.UNCACHEABLE,
                    Dispatchers.Default,
                    Dispatchers.Main,
                    null,
                    PlayerConfigOwner.AD
                )
            )
        }
    }

    init {
        onAdDataReady(adNetworkParams.ad, adNetworkParams.extraData, null)
    }

    override fun onReset() {
        super.onReset()
        loadInterstitialConfig()
    }

    /**
     * Ignores data. It returns the helper's extracted data only when that is a JSONObject, and
     * null otherwise, including before any helper is attached.
     */
    override fun buildAdJson(data: Any?): JSONObject? {
        return adapterHelper?.extractor?.data as? JSONObject
    }

    /**
     * A null view or null extra data leaves the current helper untouched. The session's
     * mediationAd must be an AdMarkupParser, or the cast throws.
     */
    override fun attachAdObject(adView: Any?, extraData: AdInstance?) {
        if (adView == null) return
        if (extraData == null) return
        adapterHelper = MyTargetAdapterData(
            adView,
            AdFormat.INTERSTITIAL,
            extraData,
            adNetworkParams.mediationAd as AdMarkupParser
        )
    }


    override fun onAdDisplayed(view: Any?) {
        eventListener.emit(AdEventType.ON_AD_DISPLAYED, view)

        // Uses the view itself when it is an Activity. Otherwise it falls back to the current
        // activity, which may be null.
        var adActivity: Activity? = null

        if (view is Activity) {
            adActivity = view
        } else {
            adActivity = ActivityProvider.getCurrentActivity()
        }

        adapterHelper?.setActivity(adActivity)

        // Emitted even when no activity was found, so listeners receive null in that case.
        eventListener.emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, adActivity)

        if (adActivity != null) {
            // Player data is announced only for video creatives whose extractor is an
            // AdMarkupParser. Any other type, or a missing extractor, emits nothing.
            when ((adapterHelper?.extractor as? AdMarkupParser)?.adType) {
                CreativeType.VIDEO -> eventListener.emit(AdEventType.ON_AD_PLAYER_DATA_READY, adActivity)
                else -> {}
            }
        }
    }

    override fun resolveAdView(view: Any?, adContent: String?): Any? {
        return view
    }

    /**
     * Always null for this adapter.
     */
    override fun resolveAdTarget(view: Any?): Any? {
        return null
    }

}
