/*
 * Finds an ExoPlayer inside an ad object, mutes it, and reports the volume state it had before
 * muting, along with its duration, through the callback. A player that is already playing is
 * reported immediately. Otherwise a one-shot listener reports when the player first reaches READY.
 * Nothing is reported when muting is disabled, when the ExoPlayer classes are absent, when the ad
 * is null, or when no player is found.
 */
package p.haeg.mediation

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player

class ExoPlayerVolumeTracker(playerParams: PlayerParams) :
    BasePlayerAdapter(playerParams), AdResourceHandler {

    override fun releaseResources() {
        cancelLoad()
    }

    override fun handleAd(ad: Any?, callback: PlayerInfoCallback) {
        // The guards run before ExoPlayer::class.java is used. Referencing that class without the
        // library on the classpath would fail with NoClassDefFoundError.
        if (!MuteHelper.isMutingEnabled()) return

        if (!ClassAvailability.isClassPresent("com.google.android.exoplayer2.ExoPlayer")) return

        if (ad != null) {
            extractAsync(ExoPlayer::class.java, ad) {
                // A null extraction result means nothing is reported.
                it?.let { player ->
                    if (player.isPlaying) {
                        reportPlayback(player, callback)
                    } else {
                        // Player is checked on its own because the listener interface belongs to
                        // that class. If it is absent, a player that is not yet playing is never
                        // reported.
                        if (!ClassAvailability.isClassPresent("com.google.android.exoplayer2.Player")) return@extractAsync
                        // If an exception occurs here, it is logged and swallowed, and the
                        // callback is never invoked.
                        try {
                            // Waits until the player is ready before reporting its state
                            val playerListener = object : Player.Listener {

                                // The first transition to READY reports once, and the listener
                                // then removes itself.
                                override fun onPlaybackStateChanged(playbackState: Int) {
                                    super.onPlaybackStateChanged(playbackState)
                                    if (playbackState == Player.STATE_READY) {
                                        // The listener removes itself before reporting, so later
                                        // READY transitions do not report a second time.
                                        player.removeListener(this)
                                        reportPlayback(player, callback)
                                    }
                                }
                            }
                            player.addListener(playerListener)
                        } catch (e: Exception) {
                            MibeFenLogger.ignoreError(e)
                        }
                    }
                }
            }
        }
        return
    }

    private fun reportPlayback(player: ExoPlayer, playerInfoCallback: PlayerInfoCallback) {
        val playbackState = getVolumeState(player)
        sendState(playerInfoCallback, playbackState, player.duration)
    }

    // Mutes the player if it is audible and reports the state it had before
    private fun getVolumeState(player: ExoPlayer): VolumeState {
        // Example: a volume of 0.7 is set to 0 and gives UnMuted. A volume of 0 is left unchanged
        // and gives Muted.
        return if (player.volume != 0F) {
            player.volume = 0F
            VolumeState.UnMuted
        } else {
            VolumeState.Muted
        }
    }

    private fun sendState(
        callback: PlayerInfoCallback,
        playbackState: VolumeState,
        duration: Long
    ) {
        // wasAbleToMute is always true on this path, even when the player was already silent.
        callback.onPlayerInfo(
            playerInfo = PlayerInfo(
                initialPlaybackState = playbackState,
                wasAbleToMute = true,
                duration = duration
            )
        )
    }
}
