/*
 * Connects a Yandex interstitial to the base AdNetworkAdapter. The companion builds the
 * AdFeatureManager for Yandex interstitials with the Yandex ad activity class name. init looks up
 * the InterstitialDataConfig and passes the ad and extra data to onAdDataReady. attachAdObject
 * builds a YandexAdAdapter with a player holding that config, and buildAdJson reads that adapter's
 * extractor data. onAdDisplayed gives the shown activity to the adapter and emits display events.
 */
package p.haeg.mediation

import android.app.Activity

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

import org.json.JSONObject

internal class YandexInterstitialHandler(
    adNetworkParams: AdSession,

    ) : AdNetworkAdapter(adNetworkParams, createNetworkParams(adNetworkParams)) {

    private var interstitialHandler: InterstitialDataConfig? = null

    init {
        // The config lookup runs before onAdDataReady, so interstitialHandler is already set when
        // ad data is handled.
        findInterstitialHandler()
        onAdDataReady(adNetworkParams.ad, adNetworkParams.extraData, null)
    }

    private fun findInterstitialHandler() {
        interstitialHandler =
            AdapterManager.getInstance().getAdapter(AdSdk.YANDEX, AdFormat.INTERSTITIAL)
                    // The safe cast gives null if the adapter is missing or of another type, and
                    // the player is then built with null.
                    as? InterstitialDataConfig
    }

    companion object {
        fun createNetworkParams(adNetworkParams: AdSession): AdFeatureManager {
            return AdFeatureManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.scope,
                    adSdk = AdSdk.YANDEX,
                    adFormat = AdFormat.INTERSTITIAL,
                    displayActivityClassName = "com.yandex.mobile.ads.common.AdActivity",
                    false,
                    null,
                )
            )
        }
    }

    override fun onReset() {
        super.onReset()
        // The config is looked up again after the reset.
        findInterstitialHandler()
    }

    override fun buildAdJson(data: Any?): JSONObject? {
        // Null when no adapter is attached or its data is not a JSONObject.
        return adapterHelper?.extractor?.data as? JSONObject
    }

    override fun attachAdObject(adView: Any?, extraData: AdInstance?) {
        // If either argument is null, nothing is built and any earlier adapterHelper is kept.
        if (adView == null) return
        if (extraData == null) return
        val yandexHandler = YandexAdAdapter(
            ad = adView,
            adFormat = AdFormat.INTERSTITIAL,
            extraData = extraData,
            extractor = YandexInterstitialPlayer(interstitialHandler)
        )
        adapterHelper = yandexHandler
    }

    override fun onAdDisplayed(view: Any?) {
        eventListener.emit(AdEventType.ON_AD_DISPLAYED, view)
        // A view that is not an Activity falls back to the current activity, which may be null.
        val activity = when (view) {
            is Activity -> view
            else -> ActivityProvider.getCurrentActivity()
        }

        adapterHelper?.setActivity(activity)
        // Emitted after the adapter has received the activity.
        eventListener.emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
    }

    /**
     * adContent is ignored and the view is returned unchanged.
     */
    override fun resolveAdView(view: Any?, adContent: String?): Any? {
        return view
    }

    override fun resolveAdTarget(view: Any?): Any? {
        // This adapter never gives a target.
        return null
    }

}
