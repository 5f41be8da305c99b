package io.voodoo.adn.sdk.internal.core.shared.ui

import androidx.annotation.MainThread
import io.voodoo.adn.sdk.internal.core.shared.model.PlaybackProgress

/**
 * Listener for events of the Player that wraps the ExoPlayer video view
 */
internal interface SimplifiedVideoPlayerListener {
    /**
     * Callback of player video progression
     */
    fun onPlayerProgress(progress: PlaybackProgress)

    /**
     * Callback to indicate that the video has rendered its first frame
     */
    @MainThread
    fun onPlayerRenderFirstFrame()

    /**
     * Callback to indicate that playback state has changed (isPlaying = true of false)
     */
    @MainThread
    fun onPlayerStateChange(isPlaying: Boolean)

    /**
     * Callback for error
     */
    fun onPlayerError(error: String)
}
