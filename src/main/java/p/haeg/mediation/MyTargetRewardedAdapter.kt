/*
 * Adapts a myTarget rewarded ad session to the shared ad-network adapter base. The companion
 * builds the feature manager, whose media-player muter is driven by the registered myTarget
 * rewarded listener, and each instance feeds the session's ad to onAdDataReady at once.
 * attachAdObject creates a markup parser and the MyTarget data helper; its extractor later
 * supplies the ad JSON and the creative type. onAdDisplayed emits display events, gives the helper
 * the showing activity and, for video creatives, signals that player data is ready.
 */
package p.haeg.mediation

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

internal class MyTargetRewardedAdapter(adParams: AdSession) :
    AdNetworkAdapter(
        adParams,
        createAdNetworkSetup(adParams)
    ) {

    companion object {
        /**
         * Shared by all instances: it is read whenever a player or markup parser is built, and it
         * is reloaded on each reset.
         */
        var rewardedAdListener: RewardedAdData? = null

        init {
            // Runs once, when the companion is first used, so the listener is set before
            // createAdNetworkSetup builds the player.
            loadRewardedListener()
        }

        private fun loadRewardedListener() {
            rewardedAdListener =
                AdapterManager.getInstance().getAdapter(
                    AdSdk.MYTARGET,
                    AdFormat.REWARDED
                ) as? RewardedAdData
        }

        fun createAdNetworkSetup(adParams: AdSession): AdFeatureManager {
            val featureParams = FeaturesParams(
                adParams.eventBus,
                adParams.scope,
                AdSdk.MYTARGET,
                AdFormat.REWARDED,
                "com.my.target.common.MyTargetActivity",
                synchronizeForceClose = false,
                playerMuter = createPlayer(adParams)
            )
            return AdFeatureManager(featureParams)
        }

        private fun createPlayer(adParams: AdSession): MediaPlayerAdapter {
            return MediaPlayerAdapter(
                rewardedAdListener, PlayerParams(
                    AdSdk.MYTARGET,
                    AdFormat.REWARDED,
                    AdDataType.JSON,
                    adParams.scope,
                    AdObjectType.MYTARGET_REWARDED_JSON_MEDIA_PLAYER,
                    playerExtractorDispatcher = Dispatchers.Default,
                    callbackDispatcher = Dispatchers.Main,
                    sharedPrefKeyForStats = "ng",
                    playerConfigOwner = PlayerConfigOwner.AD
                )
            )
        }

    }

    init {
        // Runs after the superclass has been built with the feature manager, passing the session's
        // ad and extra data straight in.
        onAdDataReady(adParams.ad, adParams.extraData, null)
    }

    override fun buildAdJson(data: Any?): JSONObject? {
        // Ignores data and returns the helper's extracted JSON. It returns null when no helper
        // exists yet or when the extractor holds no JSONObject.
        return adapterHelper?.extractor?.data as? JSONObject
    }

    override fun onReset() {
        super.onReset()
        loadRewardedListener()
    }

    override fun attachAdObject(adView: Any?, extraData: AdInstance?) {
        // With no view or no extra data, nothing is attached and any earlier helper stays in
        // place.
        if (adView == null) return
        val adVerificationData = extraData ?: return
        adNetworkParams.mediationAd = AdMarkupParser(AdFormat.REWARDED, rewardedAdListener)
        adapterHelper = MyTargetAdapterData(
            adView,
            AdFormat.REWARDED,
            adVerificationData,
            adNetworkParams.mediationAd as AdMarkupParser
        )
    }

    override fun resolveAdView(loadedAd: Any?, adContent: String?) = loadedAd

    override fun onAdDisplayed(any: Any?) {
        eventListener.emit(AdEventType.ON_AD_DISPLAYED, any)
        val activity = if (any is Activity) {
            any
        } else ActivityProvider.getCurrentActivity()

        // The non-null assertion throws if this runs before attachAdObject has built a helper.
        adapterHelper!!.setActivity(activity)
        eventListener.emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)

        if (activity != null) {
            val adMarkupParser = adapterHelper!!.extractor as? AdMarkupParser
            if (adMarkupParser?.adType
                    ?.equals(CreativeType.VIDEO) == true
            ) {
                eventListener.emit(AdEventType.ON_AD_PLAYER_DATA_READY, activity)
            }
        }
    }

    override fun resolveAdTarget(ad: Any?): Any? = null


}
