/*
 * Gathers the optional features attached to one ad and manages their event-bus subscriptions.
 * Construction tries three controllers in a fixed order and keeps only those whose factory returns
 * non-null. featureReady then fills and subscribes the events of every feature that is an
 * EventsDataProvider. releaseFeatures undoes this by unsubscribing, releasing and clearing.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.features.abnormalads.AbNormalAdFlow

class AdFeatureManager(
    val featuresParams: FeaturesParams,
) {
    val features = mutableListOf<AdFeature>()

    /**
     * Becomes true only when the fullscreen tracker starts; the other two features never set it.
     */
    var hasEventFeature: Boolean = false

    init {
        tryCreateAbNormalAdsController()
        tryCreatePlayerController()
        tryCreateFullScreenAdController()
        // Runs after all creation steps so that every feature added here gets subscribed.
        featureReady()
    }

    private fun tryCreateAbNormalAdsController() {
        AbNormalAdFlow(
            adFormat = featuresParams.adFormat,
            adSdk = featuresParams.adSdk,
        ).create()?.let {
            features.add(it)
        }
    }

    private fun tryCreatePlayerController() {
        PlayerStateTracker(
            scope = featuresParams.coroutineScope,
            eventBus = featuresParams.eventBus,
            playerMuter = featuresParams.playerMuter,
        ).getMuteController()?.let {
            features.add(it)
        }
    }

    private fun tryCreateFullScreenAdController() {
        FullscreenAdTracker(
            featuresParams.eventBus,
            featuresParams.adSdk,
            featuresParams.adFormat,
            featuresParams.synchronizeForceClose,
            featuresParams.displayActivityClassNameList,
        ).tryStart()?.let {
            hasEventFeature = true
            features.add(it)
        }
    }

    fun featureReady() {
        fillEventsData()
    }

    /**
     * Unsubscribes each provider before releasing it. The list is then cleared, so a second call
     * finds nothing to release.
     */
    fun releaseFeatures() {
        features.forEach {
            (it as? EventsDataProvider)?.let { featureWithProvider ->
                featuresParams.eventBus.unsubscribeAll(featureWithProvider.getEventsData())
            }
            it.releaseResources()
        }
        features.clear()
    }

    private fun fillEventsData() {
        features.forEach {
            (it as? EventsDataProvider)?.let { featureWithProvider ->
                featureWithProvider.fillEventsData()
                featuresParams.eventBus.subscribeAll(featureWithProvider.getEventsData())
            }
        }
    }
}
