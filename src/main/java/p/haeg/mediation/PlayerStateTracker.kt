/*
 * Listens for two bus events, registered by fillEventsData, and joins their data into one report.
 * On player data, the ad goes to playerMuter, whose callback always emits the duration. Only for
 * ads whose playback starts unmuted does the callback start a zip collection and publish the
 * PlayerInfo, while ON_PARAMS_READY fills paramsFlow. A report is posted once both flows hold
 * non-null values, and releaseResources cancels the collection and clears the handlers.
 */
package p.haeg.mediation

import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.withContext

/** Collects player info of unmuted ads and reports it together with the ad params. */
internal class PlayerStateTracker(
    private val scope: CoroutineScope,
    private val eventBus: EventBus,
    private val playerMuter: AdResourceHandler?
) : AdFeature, EventsDataProvider {

    private val eventsList = mutableListOf<EventData<*>>()
    private val paramsFlow = MutableStateFlow<AdPayload?>(null)
    private val playerInfoFlow = MutableStateFlow<PlayerInfo?>(null)
    private var playerInfoJob: Job? = null

    /**
     * Returns null while the SDK manager is idle or when no muter was given, so callers must
     * handle a missing controller.
     */
    fun getMuteController(): AdFeature? {
        return if (MibeFenSdkManager.isIdle() || playerMuter == null) {
            null
        } else {
            this
        }
    }

    /**
     * Hands out the live list, which releaseResources empties.
     */
    override fun getEventsData() = eventsList

    /**
     * Every call appends two more handlers, so calling it twice registers each event twice.
     */
    override fun fillEventsData() {
        eventsList.add(EventData<Any>(AdEventType.ON_AD_PLAYER_DATA_READY) {
            onPlayerDataReady(it)
        })
        eventsList.add(EventData<AdPayload>(AdEventType.ON_PARAMS_READY) {
            onParamsReady(it)
        })
    }

    override fun releaseResources() {
        playerInfoJob?.cancel()
        playerInfoJob = null
        playerMuter?.releaseResources()
        eventsList.clear()
    }

    private fun onPlayerDataReady(adView: Any) {
        playerMuter?.handleAd(adView, object : PlayerInfoCallback {
            override fun onPlayerInfo(playerInfo: PlayerInfo) {
                eventBus.emit(AdEventType.ON_PLAYER_DURATION_READY, playerInfo.duration)
                if (playerInfo.initialPlaybackState == VolumeState.UnMuted) {
                    // The collection is started before the value is published, so the published
                    // PlayerInfo reaches the running zip.
                    collectPlayerInfo()
                    this@PlayerStateTracker.playerInfoFlow.value = playerInfo
                }
            }
        })
    }

    private fun collectPlayerInfo() {
        // zip pairs emissions of the two flows. A pair with a null side maps to null and posts
        // nothing.
        playerInfoJob = paramsFlow.zip(playerInfoFlow) { params, playerInfo ->
            if (params != null && playerInfo != null) {
                playerInfo.videoUrl?.takeIf { it.isNotFileUrl() }?.let {
                    params.setVideoUrl(it)
                }
                withContext(Dispatchers.IO) {
                    ApiRequestQueue.getInstance().post(AdReportRequest(params))
                    // Cancelling the IO scope after the post stops this collection, so each job
                    // posts one report.
                    this@withContext.cancel()
                }
                playerInfo
            } else {
                null
            }
        }.launchIn(scope)
    }

    private fun String.isNotFileUrl(): Boolean {
        // A string with no scheme yields false and is treated like a file URL.
        return Uri.parse(this).scheme?.let { it != "file" } ?: false
    }

    private fun onParamsReady(params: AdPayload) {
        paramsFlow.value = params
    }
}
