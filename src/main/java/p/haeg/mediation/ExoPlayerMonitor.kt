/*
 * Finds an ExoPlayer inside an ad view, mutes it, and reports its volume state and duration to a
 * callback. When muting is enabled and the ExoPlayer classes are present, extractAsync looks up
 * the player. A playing player is reported at once; otherwise a listener waits for STATE_READY,
 * detaches itself and reports. The state sent is UnMuted if the volume was nonzero when the player
 * was first found, otherwise whatever a second mute check sees.
 */
package p.haeg.mediation

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player

open class ExoPlayerMonitor(playerParams: PlayerParams) :
    BasePlayerAdapter(playerParams), AdResourceHandler {

    companion object {
        /**
         * Class names are checked at runtime before any ExoPlayer type is touched.
         */
        private const val BASE_CLASS = "com.google.android.exoplayer2.ExoPlayer"
        private const val BASE_LISTENER_CLASS = "com.google.android.exoplayer2.Player"
    }

    override fun handleAd(adView: Any?, callback: PlayerInfoCallback) {

        if (!MuteHelper.isMutingEnabled()) return

        adView ?: return

        if (!ClassAvailability.isClassPresent(BASE_CLASS)) return

        extractAsync(ExoPlayer::class.java, adView) { player ->
            player?.let {

                // Mutes right away, before any wait for ready, and records whether the volume was
                // nonzero beforehand.
                val stateBeforeMute = muteAndGetState(it)

                if (it.isPlaying) {
                    reportPlayerState(it, callback, stateBeforeMute)
                } else {
                    // Returns only from the extractAsync lambda, so no listener is added and
                    // nothing is reported.
                    if (!ClassAvailability.isClassPresent(BASE_LISTENER_CLASS)) return@extractAsync
                    try {
                        it.addListener(PlaybackStateListener(this, it, callback, stateBeforeMute))
                    } catch (e: Exception) {
                        MibeFenLogger.ignoreError(e)
                    }
                }
            }
        }
    }

    private fun muteAndGetState(player: ExoPlayer): VolumeState {
        // Any nonzero volume counts as UnMuted and is set to 0; for example, 0.5 becomes 0 and
        // UnMuted is returned.
        return if (player.volume != 0f) {
            player.volume = 0f
            VolumeState.UnMuted
        } else {
            VolumeState.Muted
        }
    }

    private fun reportPlayerState(player: ExoPlayer, wrapper: PlayerInfoCallback, stateBeforeMute: VolumeState) {
        // Muting again here also covers volume raised between attach and ready; it reports Muted
        // only if the volume was 0 both then and now.
        val state = muteAndGetState(player)
        sendState(wrapper, if (stateBeforeMute == VolumeState.UnMuted) stateBeforeMute else state, player.duration)
    }

    private fun sendState(callback: PlayerInfoCallback, playbackState: VolumeState, duration: Long) {
        // The second PlayerInfo argument is always true here.
        callback.onPlayerInfo(
            PlayerInfo(playbackState, true, duration)
        )
    }

    override fun releaseResources() {
        cancelLoad()
    }

    private class PlaybackStateListener(
        private val monitor: ExoPlayerMonitor,
        private val player: ExoPlayer,
        private val callback: PlayerInfoCallback,
        private val stateBeforeMute: VolumeState,
    ) : Player.Listener {

        override fun onPlaybackStateChanged(playbackState: Int) {
            super.onPlaybackStateChanged(playbackState)
            if (playbackState == Player.STATE_READY) {
                // The listener is removed before reporting, so a later return to READY sends no
                // second report.
                player.removeListener(this)
                monitor.reportPlayerState(player, callback, stateBeforeMute)
            }
        }
    }
}
