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
         * Shared by every instance through the companion object; reloaded on each onReload so a
         * newer registered adapter replaces it.
         */
        var rewardedAdListener: RewardedAdData? = null

        init {
            loadRewardedListener()
        }

        /**
         * Safe cast leaves the listener null when the registered MYTARGET/REWARDED adapter is not
         * a RewardedAdData.
         */
        private fun loadRewardedListener() {
            rewardedAdListener =
                AdapterManager.instance.getAdapter(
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

        /**
         * Runs during the superclass constructor call, so it reads the companion listener as it
         * stood at that moment; a later reload does not reach this player.
         */
        private fun createPlayer(adParams: AdSession): MediaPlayerAdapter {
            return MediaPlayerAdapter(
                rewardedAdListener, PlayerParams(
                    AdSdk.MYTARGET,
                    AdFormat.REWARDED,
                    AdDataType.JSON,
                    adParams.scope,
                    AdObjectType.MYTARGET_REWARDED_JSON_MEDIA_PLAYER,
                    dispatcherIO = Dispatchers.Default,
                    dispatcherUI = Dispatchers.Main,
                    playerId = "ng",
                    configOwner = PlayerConfigOwner.AD
                )
            )
        }

    }

    init {
        buildAdRequest(adParams.ad, adParams.extraData)
    }

    override fun getJsonData(data: Any): JSONObject? {
        return adDataHolder?.adContainer?.data as? JSONObject
    }

    override fun onReload() {
        super.onReload()
        loadRewardedListener()
    }

    override fun bindAd(adView: Any?, extraData: AdInstance?) {
        if (adView == null) return
        // Without verification data no holder is built, so later onAdDisplayed would throw on the
        // null holder.
        val adVerificationData = extraData ?: return
        adNetworkParams.setMediationAd(AdMarkupParser(AdFormat.REWARDED, rewardedAdListener))
        adDataHolder = MyTargetAdapterData(
            adView,
            AdFormat.REWARDED,
            adVerificationData,
            adNetworkParams.mediationAd as AdMarkupParser
        )
    }

    override fun processAdContent(loadedAd: Any?, adContent: String?) = loadedAd

    override fun onAdDisplayed(any: Any?) {
        setAdData(adNetworkParams.extraData.adData)
        eventBus.emit(AdEventType.ON_AD_DISPLAYED, any)
        // Falls back to the current activity when the displayed object is not itself an Activity;
        // that lookup may still give null.
        val activity = if (any is Activity) {
            any
        } else ActivityProvider.getCurrentActivity()

        // Assumes bindAd already set the holder; throws otherwise.
        adDataHolder!!.setActivity(activity)
        eventBus.emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)

        if (activity != null) {
            val adMarkupParser = adDataHolder!!.adContainer as? AdMarkupParser
            // The player data event fires only for video creatives and only when an activity was
            // found.
            if (adMarkupParser?.adType
                    ?.equals(CreativeType2.VIDEO) == true
            ) {
                eventBus.emit(AdEventType.ON_AD_PLAYER_DATA_READY, activity)
            }
        }
    }

    override fun getRenderedView(ad: Any?): Any? = null

}
