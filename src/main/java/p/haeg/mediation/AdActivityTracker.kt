/*
 * Detects when an ad's full-screen activity appears and then searches it for the video player's
 * surface listener. startPolling uses the given activity directly, or polls for the current
 * activity until one is found. Either way it ends in onAdActivityShown, which passes AdActivity
 * instances to the status provider, emits the displayed event and starts a second poll for the
 * player. The second poll starts only when both exoplayer settings are present and muting is
 * enabled, and it emits the player-data event once a listener is found.
 */
package p.haeg.mediation

import android.app.Activity
import android.view.TextureView
import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.google.android.gms.ads.AdActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class AdActivityTracker(
    var activityDynamicPoller: RefDynamicPollerConfigAdNetworksDetails,
    var exoplayerDynamicPoller: RefDynamicPollerConfigAdNetworksDetails?,
    private val exoplayerMD: RefGenericConfigAdNetworksDetails?,
    private val coroutineScope: CoroutineScope,
    private val eventBus: EventBus,
    private val metaDataBridge: AdStatusProvider,
) {

    private fun startExoplayerPolling(activity: Activity?, exoplayerPollerPrefKey: String) {
        // Needs both the exoplayer poller and its md config; if either is null, no poll starts and
        // nothing is emitted.
        exoplayerDynamicPoller?.let { poller ->
            exoplayerMD ?: return
            if (MuteHelper.isMutingEnabled()) {
                // The poller's first three components are used in order as initial delay, max
                // duration and delay multiplier, and stats are kept under the given preference
                // key.
                PollerRegistry.instance.poll(
                    config = PollerConfig(
                        initialDelayMS = poller.component1(),
                        maxDurationMS = poller.component2(),
                        delayMultiplier = poller.component3(),
                        coroutineScope = coroutineScope,
                        pollerDispatcher = Dispatchers.Default,
                        callbackDispatcher = Dispatchers.Main,
                        sharedPrefKeyForStats = exoplayerPollerPrefKey,
                        description = "Admob_GAM Exoplayer",
                    ),
                    extractFunction = { createListenerProxy(activity) },
                    onSuccess = { proxy -> proxy?.let { eventBus.emit(AdEventType.ON_AD_PLAYER_DATA_READY, it) } }
                )
            }
        }
    }

    /**
     * Looks through the activity's object graph for a SurfaceTextureListener along the md path.
     * Any exception is logged and ignored, and the method then returns null.
     */
    private fun createListenerProxy(activity: Activity?): Any? {
        try {
            exoplayerMD?.let {
                return ObjectGraphFinder.findByClass(
                    TextureView.SurfaceTextureListener::class.java,
                    activity,
                    it.md
                )
            }
        } catch (e: Exception) {
            MibeFenLogger.ignoreError(e)
        }
        return null
    }

    fun startPolling(
        activity: Activity?,
        activityPollerPrefKey: String,
        exoplayerPollerPrefKey: String,
    ) {
        // A known activity skips the activity poll and goes straight to the display step.
        if (activity != null) {
            onAdActivityShown(activity, exoplayerPollerPrefKey)
        } else {
            startActivityPolling(activityPollerPrefKey, exoplayerPollerPrefKey)
        }
    }

    private fun startActivityPolling(
        activityPollerPrefKey: String,
        exoplayerPollerPrefKey: String,
    ) {
        // Polls the current activity; onSuccess ignores a null result, so the display step runs
        // only with a real activity.
        PollerRegistry.instance.poll(
            config = PollerConfig(
                initialDelayMS = activityDynamicPoller.component1(),
                maxDurationMS = activityDynamicPoller.component2(),
                delayMultiplier = activityDynamicPoller.component3(),
                coroutineScope = coroutineScope,
                pollerDispatcher = Dispatchers.Default,
                callbackDispatcher = Dispatchers.Main,
                sharedPrefKeyForStats = activityPollerPrefKey,
                description = "Admob_GAM Activity",
            ),
            extractFunction = { ActivityProvider.getCurrentActivity() },
            onSuccess = { activity -> activity?.let { onAdActivityShown(it, exoplayerPollerPrefKey) } }
        )
    }

    private fun onAdActivityShown(activity: Activity?, exoplayerPollerPrefKey: String) {
        // Only an AdActivity is passed to setActivity, but the event and the exoplayer poll run
        // for any activity type.
        if (activity is AdActivity) {
            metaDataBridge.setActivity(activity)
        }
        eventBus.emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
        startExoplayerPolling(activity, exoplayerPollerPrefKey)
    }
}
