/*
 * When muting is enabled, handleAd searches the ad asynchronously for a MediaPlayer and mutes it.
 * A found player reports its duration and mute result once video rendering starts, or at once if
 * it is already playing; finding none hands the ad to the parent monitor's handling. The params
 * given to the parent are copied with a fixed reflection id.
 */
package p.haeg.mediation

import android.media.MediaPlayer

class MediaPlayerAdapter(
    config: ExoPlayerAdConfig?,
    playerParams: PlayerParams
) : ExoPlayerMonitor(
    playerParams.copy(reflectionId = AdObjectType.MYTARGET_REWARDED_JSON_EXOPLAYER)
) {

    override fun releaseResources() {
        cancelLoad()
    }

    override fun handleAd(adObject: Any?, callback: PlayerInfoCallback) {
        if (!MuteHelper.isMutingEnabled()) return
        adObject?.let {

            extractAsync<MediaPlayer>(MediaPlayer::class.java, it) { mediaPlayer ->
                if (mediaPlayer != null) {
                    // A player already playing will send no rendering-start info, so it is
                    // reported now.
                    if (mediaPlayer.isPlaying) {
                        notifyPlaybackStarted(mediaPlayer, callback, mediaPlayer.duration)
                    } else {
                        // Otherwise the first rendering-start event triggers the report, and the
                        // listener removes itself so it fires only once.
                        mediaPlayer.setOnInfoListener { player, what, _ ->
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                notifyPlaybackStarted(player, callback, player.duration)
                                mediaPlayer.setOnInfoListener(null)
                            }
                            // False marks the info as unhandled, as MediaPlayer's listener
                            // contract defines.
                            false
                        }
                    }
                    // Muting at once covers the time before playback; the report mutes again to
                    // record whether that worked.
                    mutePlayer(mediaPlayer)
                } else {
                    super.handleAd(it, callback)
                }
            }
        }
    }

    /**
     * Volume errors are swallowed because the player may be in a state that rejects setVolume;
     * false tells of such a failure.
     */
    private fun mutePlayer(mediaPlayer: MediaPlayer?): Boolean {
        try {
            mediaPlayer?.setVolume(0f, 0f)
        } catch (e: Exception) {
            MibeFenLogger.ignoreError(e)
            return false
        }
        return true
    }

    private fun notifyPlaybackStarted(mediaPlayer: MediaPlayer, callback: PlayerInfoCallback, duration: Int) {
        // Muting here makes wasAbleToMute reflect the player's state at playback start.
        notifyCallback(callback, duration.toLong(), mutePlayer(mediaPlayer))
    }

    private fun notifyCallback(callback: PlayerInfoCallback, duration: Long, wasAbleToMute: Boolean) {
        val playerInfo = PlayerInfo(
            initialPlaybackState = VolumeState.Unknown,
            wasAbleToMute = wasAbleToMute,
            duration = duration
        )

        callback.onPlayerInfo(playerInfo)
    }

}
