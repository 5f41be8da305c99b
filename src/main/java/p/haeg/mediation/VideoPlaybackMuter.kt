/*
 * Finds a VideoView in the given Activity and, when its video starts rendering, mutes its
 * MediaPlayer on the callback dispatcher. It then reports the duration and whether the mute
 * succeeded. The launched job is kept so that releaseResources can cancel it.
 */
package p.haeg.mediation

import android.app.Activity
import android.media.MediaPlayer
import android.widget.VideoView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VideoPlaybackMuter(private val playerParams: PlayerParams) :
    BasePlayerHandler(playerParams),
    AdResourceHandler {

    /**
     * Only the latest launch is held; each rendering-start event replaces it.
     */
    private var playbackJob: Job? = null

    override fun releaseResources() {
        playbackJob?.cancel()
        playbackJob = null
    }

    override fun handleAd(instance: Any?, callback: PlayerInfoCallback) {
        val foundPlayer = findByClassNames(instance as? Activity, arrayOf("android.widget.VideoView"))

        if (foundPlayer != null) {
            // setOnInfoListener returns Unit, so the elvis branch runs only when the found player
            // is not a VideoView.
            onPlayerAttached(foundPlayer)
            (foundPlayer as? VideoView)?.setOnInfoListener { mediaPlayer, what, _ ->
                if (mediaPlayer != null && what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    playbackJob = playerParams.coroutineScope.launch(playerParams.callbackDispatcher) {
                        muteAndReport(mediaPlayer, callback)
                    }
                }
                // Returning true marks every info event as handled by this listener.
                true
            } ?: onPlayerAttached(null)
        } else {
            onPlayerAttached(null)
        }
    }

    private fun muteAndReport(mediaPlayer: MediaPlayer, callback: PlayerInfoCallback) {
        reportDuration(callback, mediaPlayer.duration, muteVolume(mediaPlayer))
    }

    /**
     * Returns false only when setVolume throws; a null player counts as muted.
     */
    private fun muteVolume(mediaPlayer: MediaPlayer?): Boolean {
        try {
            mediaPlayer?.setVolume(0f, 0f)
        } catch (e: Exception) {
            MibeFenLogger.ignoreError(e)
            return false
        }
        return true
    }

    private fun onPlayerAttached(foundPlayer: Any?) { }

    private fun reportDuration(callback: PlayerInfoCallback, duration: Int, wasAbleToMute: Boolean) {
        // The volume is reported as Unknown even after the mute; a failed setVolume is reported
        // as not muted.
        val playerInfo = PlayerInfo(VolumeState.Unknown, wasAbleToMute, duration.toLong())
        callback.onPlayerInfo(playerInfo)
    }
}
