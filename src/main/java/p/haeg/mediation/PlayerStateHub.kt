/*
 * Calls the block function with player data whenever an ad is blocked with at least one reason.
 * Construction subscribes to player-data-ready and ad-blocked events, each writing into a state
 * flow, then starts zipping the two flows in the player's coroutine scope. release cancels that
 * collection and unsubscribes both listeners.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdBlockReason
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.zip

class PlayerStateHub(
    private val eventBus: EventBus,
    private val playerParams: PlayerParams,
    private val blockFunction: (Any?) -> Unit
) {

    private var job: Job? = null
    private val subscriptions = mutableListOf<EventData<*>>()

    private val playerDataFlow = MutableStateFlow<Any?>(null)
    private val blockReasonsFlow = MutableStateFlow<Array<AdBlockReason>?>(null)

    init {
        registerListeners()
        startCollecting()
    }

    private fun startCollecting() {
        // zip pairs the nth value of each flow, so a check needs a new value from both; state
        // flows keep only the latest and skip equal repeats, and the first pair of nulls does
        // nothing.
        job = playerDataFlow.zip(blockReasonsFlow) { playerData, reasons ->
            if (!reasons.isNullOrEmpty()) {
                blockFunction(playerData)
            }
            reasons
        }.launchIn(playerParams.coroutineScope)
    }

    fun release() {
        // Cancelling first stops any late pair from reaching blockFunction after release.
        job?.cancel()
        job = null
        eventBus.unsubscribeAll(subscriptions)
        subscriptions.clear()
    }

    private fun registerListeners() {
        subscriptions.add(
            EventData(
                myEvent = AdEventType.ON_AD_PLAYER_DATA_READY,
                callback = ::onPlayerDataReady
            )
        )
        subscriptions.add(
            EventData(
                myEvent = AdEventType.ON_AD_BLOCKED,
                callback = ::onAdBlocked
            )
        )
        eventBus.subscribeAll(subscriptions)
    }

    private fun onPlayerDataReady(playerData: Any?) {
        playerDataFlow.value = playerData
    }

    private fun onAdBlocked(reasons: Array<AdBlockReason>?) {
        blockReasonsFlow.value = reasons
    }

}
