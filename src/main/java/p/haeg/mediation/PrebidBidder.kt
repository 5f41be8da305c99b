package p.haeg.mediation

import com.google.android.exoplayer2.ExoPlayer
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Finds the VAST video player inside a banner that won a Prebid bid, off the main thread, and
 * hands it to the banner's handler ([viewHandler]) as its player data.
 */
class PrebidBidder(
    private val viewHandler: PrebidBannerVastHandler,
    private val playerParams: PlayerParams,
) {
    private var job: Job? = playerParams.coroutineScope.launch(playerParams.playerExtractorDispatcher) {
        if (!ClassAvailability.isClassPresent("com.google.android.exoplayer2.ExoPlayer")) return@launch
        val player = ObjectGraphFinder.findIn(playerParams.reflectionId, ExoPlayer::class.java, viewHandler.getParams().ad, null)
            ?: return@launch
        withContext(playerParams.callbackDispatcher) { viewHandler.onPlayerDataReady(player) }
    }

    fun releaseResources() {
        job?.cancel()
        job = null
    }
}
