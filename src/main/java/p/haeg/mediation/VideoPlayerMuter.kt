/*
 * Mutes a MediaPlayer found inside an ad object and reports PlayerInfo to a callback. handleAd
 * returns at once when muting is disabled or the ad is null; otherwise it searches the ad
 * asynchronously for a MediaPlayer. A player that is already playing is muted and reported at
 * once, except for Pangle, where the report waits for the rendering-start info event. When no
 * MediaPlayer is found, ExoPlayerMonitor handles the ad with the same callback.
 */
package p.haeg.mediation

import android.media.MediaPlayer
import com.mibefen.sdk.engine.AdSdk

class VideoPlayerMuter(
    playerParams: PlayerParams
) : BasePlayerAdapter(playerParams), AdResourceHandler {

    override fun releaseResources() {
        cancelLoad()
    }

    override fun handleAd(adObject: Any?, callback: PlayerInfoCallback) {
        if (!MuteHelper.isMutingEnabled() || adObject == null) return

        extractAsync(MediaPlayer::class.java, adObject) { player ->
            if (player != null) {
                if (player.isPlaying && playerParams.adSdk != AdSdk.PANGLE) {
                    muteAndReport(player, callback, player.duration)
                } else {
                    // The listener removes itself after the first rendering start, so the report
                    // fires once. Returning false leaves the event unconsumed.
                    player.setOnInfoListener { mp, what, _ ->
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            muteAndReport(mp, callback, mp.duration)
                            player.setOnInfoListener(null)
                        }
                        false
                    }
                }
                // Mutes right away on both branches. The deferred branch mutes again when it
                // reports.
                mutePlayer(player)

            } else {
                ExoPlayerMonitor(playerParams).handleAd(adObject, callback)
            }
        }
    }

    /**
     * Returns true for a null player, because nothing was tried and so nothing failed.
     */
    fun mutePlayer(mediaPlayer: MediaPlayer?): Boolean {
        mediaPlayer?.let {
            try {
                it.setVolume(0f, 0f)
            } catch (e: Exception) {
                // setVolume may throw on a player in an invalid state; the failure is returned.
                MibeFenLogger.ignoreError(e)
                return false
            }
        }
        return true
    }

    fun muteAndReport(
        mediaPlayer: MediaPlayer?,
        callback: PlayerInfoCallback,
        pDuration: Int
    ) {
        reportPlayerInfo(callback, pDuration, mutePlayer(mediaPlayer))
    }

    fun reportPlayerInfo(callback: PlayerInfoCallback, pDuration: Int, wasAbleToMute: Boolean = true) {
        // Volume is reported as Unknown; isMuted says whether the player could just be muted.
        val playerInfo =
            PlayerInfo(
                initialPlaybackState = VolumeState.Unknown,
                wasAbleToMute = wasAbleToMute,
                duration = pDuration.toLong()
            )
        callback.onPlayerInfo(playerInfo)
    }
}
