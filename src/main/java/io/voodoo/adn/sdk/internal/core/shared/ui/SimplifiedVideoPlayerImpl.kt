/*
 * Wraps an ExoPlayer inside a StyledPlayerView and forwards its events to one
 * SimplifiedVideoPlayerListener. The player is built lazily on the first play call. Mute state and
 * seek position are held locally, so they can be set before the player exists and are applied when
 * it is built. shouldPlayVideo gates resume, so lifecycle resumes restart playback only after play
 * was called and before the media ends. While playing, a coroutine on the main dispatcher reports
 * the position every 500 ms. destroy cancels that scope and releases the player.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.lifecycle.Lifecycle
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import io.voodoo.adn.sdk.internal.core.shared.model.PlaybackProgress
import io.voodoo.adn.xenoss.internal.utils.LifecycleHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class SimplifiedVideoPlayerImpl : StyledPlayerView, SimplifiedVideoPlayer {
    private var exoPlayer: ExoPlayer? = null

    private var isMute: Boolean = false
    private var listener: SimplifiedVideoPlayerListener? = null
    private var lifecycleHandler: LifecycleHandler? = null

    /**
     * Lets a seek requested before the player exists be applied when it is built; reset to 0 when
     * playback ends.
     */
    private var savedSeekToPositionMillis: Long = 0
    private var playbackProgressJob: Job? = null
    /**
     * Set by play and cleared on end or disposal; resume does nothing while it is false.
     */
    private var shouldPlayVideo: Boolean = false

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)


    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs)

    override fun setListener(playerListener: SimplifiedVideoPlayerListener) {
        listener = playerListener
    }

    override fun play(uriSource: String?) {
        // Only the first call builds a player; later calls just set shouldPlayVideo and resume, so
        // a different uriSource is ignored once a player exists.
        if (exoPlayer == null) {
            exoPlayer = ExoPlayer.Builder(context)
                .setPauseAtEndOfMediaItems(true)
                .build()
                .also { exoPlayer ->
                    exoPlayer.playWhenReady = false
                    exoPlayer.addListener(exoPlayerListener)
                    exoPlayer.setUriSource(uriSource)
                    exoPlayer.seekTo(savedSeekToPositionMillis)
                    exoPlayer.setAudioMute(isMute())
                }
            useController = false
            player = exoPlayer
        }
        shouldPlayVideo = true
        resume()
    }

    /**
     * runCatching keeps an exception from release from stopping destroy before it clears the
     * listener.
     */
    private fun disposeExoPlayer() = runCatching {
        onPause()
        player = null
        exoPlayer?.removeListener(exoPlayerListener)
        exoPlayer?.release()
        exoPlayer = null
        shouldPlayVideo = false
    }

    override fun destroy() {
        scope.cancel()
        lifecycleHandler?.destroy()
        lifecycleHandler = null
        playbackProgressJob?.cancel()

        disposeExoPlayer()
        listener = null
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        // Only the first lifecycle is registered; later calls are ignored until destroy clears the
        // handler.
        if (lifecycleHandler != null) return
        lifecycleHandler = LifecycleHandler(
            lifecycle = lifecycle,
            onResume = { resume() },
            onPause = { pause() },
        )
    }

    override fun isMute(): Boolean = isMute

    /**
     * if a player has not yet started, we can still setup if the mute is enable or not
     */
    override fun setMute(value: Boolean) {
        isMute = value
        exoPlayer?.setAudioMute(value)
    }

    private fun ExoPlayer.isAudioMute() = volume == 0f

    /**
     * Volume is only ever 0 or 1 here.
     */
    private fun ExoPlayer.setAudioMute(value: Boolean) = run {
        volume = if (value) 0f else 1f
    }

    /**
     * A null uri leaves the player without media and unprepared; an exception while setting or
     * preparing media is reported as a generic error string.
     */
    private fun ExoPlayer.setUriSource(uriSource: String?) {
        uriSource?.let {
            try {
                setMediaItem(MediaItem.fromUri(it))
                prepare()
            } catch (e: Exception) {
                listener?.onPlayerError("Video Uri error")
            }
        }
    }

    private fun resetPlaybackState() {
        shouldPlayVideo = false
        savedSeekToPositionMillis = 0L
    }

    override fun resume() {
        // After STATE_ENDED clears shouldPlayVideo, lifecycle resumes no longer restart the video;
        // only another play call does.
        if (!shouldPlayVideo) return
        onResume()
        exoPlayer?.play()
    }

    override fun pause() {
        onPause()
        exoPlayer?.pause()
    }

    override fun seekTo(positionMillis: Long) {
        savedSeekToPositionMillis = positionMillis
        exoPlayer?.seekTo(positionMillis)
    }

    private val exoPlayerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            super.onPlaybackStateChanged(playbackState)
            if (playbackState == ExoPlayer.STATE_ENDED) {
                // Falls back to 1 as the duration if the player is already gone.
                onPlaybackProgress(PlaybackProgress.Finished(exoPlayer?.duration ?: 1L))
                // Resetting the saved position to 0 makes a player later rebuilt by play start
                // from the beginning.
                resetPlaybackState()
            }
        }

        override fun onRenderedFirstFrame() {
            super.onRenderedFirstFrame()
            listener?.onPlayerRenderFirstFrame()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
            onPlayingStateChange(isPlaying)
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            listener?.onPlayerError("VideoError: ${error.errorCodeName}")
        }
    }

    /**
     * Pausing cancels the loop, so no Position updates arrive while paused. Playing again starts a
     * fresh loop whose first report comes 500 ms later. The screen is kept on only while playing.
     */
    private fun onPlayingStateChange(isPlaying: Boolean) {
        if (isPlaying) {
            startPlaybackProgressJob()
        } else {
            playbackProgressJob?.cancel()
        }
        listener?.onPlayerStateChange(isPlaying)
        keepScreenOn = isPlaying
    }

    private fun onPlaybackProgress(progress: PlaybackProgress) {
        listener?.onPlayerProgress(progress)
    }

    private fun startPlaybackProgressJob() {
        // Cancels any previous loop so two loops never report at the same time.
        playbackProgressJob?.cancel()
        playbackProgressJob = scope.launch {
            delay(500L)
            while (true) {
                exoPlayer?.let {
                    onPlaybackProgress(
                        PlaybackProgress.Position(
                            currentPositionMillis = it.currentPosition,
                            totalDurationMillis = it.duration,
                        )
                    )
                }
                delay(500L)
            }
        }
    }

    override fun dispatchTouchEvent(me: MotionEvent): Boolean {
        // Passes the touch to DetectTouchUtils before normal dispatch; the result returned is
        // always the super call's.
        DetectTouchUtils.viewOnTouch("com.google.android.exoplayer", this, me)
        return super.dispatchTouchEvent(me)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (1 == 0) {
            setMeasuredDimension(0,0)
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
