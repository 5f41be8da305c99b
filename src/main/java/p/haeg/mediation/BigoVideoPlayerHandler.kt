/*
 * Mutes Bigo video ads when muting is enabled. handleAd checks canPlay, extracts a MediaView from
 * the ad, and, if the VideoController class is present, passes the view's controller to
 * playerCallback. playerCallback mutes the player and reports the volume state it found to the
 * callback. releaseResources calls cancelLoad.
 */
package p.haeg.mediation

import sg.bigo.ads.api.MediaView
import sg.bigo.ads.api.VideoController

class BigoVideoPlayerHandler(
    playerParams: PlayerParams

) : BasePlayerAdapter(playerParams), AdResourceHandler {
    override fun releaseResources() {
        cancelLoad()
    }


    override fun handleAd(any: Any?, callback: PlayerInfoCallback) {
        if (!canPlay(any)) return
        any?.let {
            extractAsync(MediaView::class.java, it) { mediaView ->
                if (ClassAvailability.isClassPresent("sg.bigo.ads.api.VideoController")) {
                    mediaView?.videoController?.let {
                        playerCallback(it, callback)
                    }
                }
            }
        }
    }


    /**
     * The argument is not inspected; the result depends only on the muting setting and whether the
     * Bigo MediaView class is loaded.
     */
    fun canPlay(any: Any?): Boolean {
        return if (!MuteHelper.isMutingEnabled()) {
            false
        } else
            ClassAvailability.isClassPresent("sg.bigo.ads.api.MediaView")
    }

    fun playerCallback(player: VideoController, callback: PlayerInfoCallback) {
        val state = toggleMute(player)
        dispatchPlaybackState(callback, state)
    }

    fun toggleMute(player: VideoController): VolumeState {
        // Reports the state found before this call: an unmuted player is muted and reported as
        // UnMuted, and an already muted player is left as is and reported as Muted.
        return if (!player.isMuted) {
            player.mute(true)
            VolumeState.UnMuted
        } else {
            VolumeState.Muted
        }
    }

    fun dispatchPlaybackState(callback: PlayerInfoCallback, playbackState: VolumeState) {
        // The state goes in as the initial playback state; the second PlayerInfo argument is
        // always true here.
        callback.onPlayerInfo(
            PlayerInfo(
                initialPlaybackState = playbackState,
                true
            )
        )
    }
}
