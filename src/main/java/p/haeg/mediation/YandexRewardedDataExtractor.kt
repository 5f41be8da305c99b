package p.haeg.mediation

import android.app.Activity
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

/**
 * Verifies a Yandex rewarded ad: its VAST is read from the AdResponse as the rewarded config
 * describes, and the ad's activity is tracked once it shows.
 */
internal class YandexRewardedDataExtractor(adNetworkParams: AdSession) :
    AdNetworkAdapter(adNetworkParams, createNetworkParams(adNetworkParams)) {

    private var rewardedConfig: RewardedAdDataConfig? = null

    init {
        loadConfig()
        onAdDataReady(adNetworkParams.ad, adNetworkParams.extraData, null)
    }

    private fun loadConfig() {
        rewardedConfig = AdapterManager.getInstance().getAdapter(AdSdk.YANDEX, AdFormat.REWARDED) as? RewardedAdDataConfig
    }

    companion object {
        fun createNetworkParams(adNetworkParams: AdSession) = AdFeatureManager(
            FeaturesParams(
                adNetworkParams.eventBus,
                adNetworkParams.scope,
                AdSdk.YANDEX,
                AdFormat.REWARDED,
                "com.yandex.mobile.ads.common.AdActivity"
            )
        )
    }

    override fun onReset() {
        super.onReset()
        loadConfig()
    }

    /** The ad's VAST (the loader gives it as text), as the JSON the block rules read. */
    override fun buildAdJson(data: Any?): JSONObject? = (adapterHelper?.extractor?.data as? String)?.let { JSONObject().put("vast", it) }

    override fun attachAdObject(adView: Any?, extraData: AdInstance?) {
        if (adView == null || extraData == null) return
        adapterHelper = YandexAdAdapter(adView, AdFormat.REWARDED, extraData, YandexRewardedVastLoader(rewardedConfig))
    }

    override fun onAdDisplayed(view: Any?) {
        eventListener.emit(AdEventType.ON_AD_DISPLAYED, view)
        val activity = view as? Activity ?: ActivityProvider.getCurrentActivity()
        adapterHelper?.setActivity(activity)
        eventListener.emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
    }

    override fun resolveAdView(view: Any?, adContent: String?): Any? = view

    override fun resolveAdTarget(view: Any?): Any? = null
}
