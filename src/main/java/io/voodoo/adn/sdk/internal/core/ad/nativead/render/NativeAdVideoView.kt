/*
 * Plays a local video file inside a VideoView with mute and play/pause buttons, and pauses or
 * resumes it according to how much of the view is on screen. play() stores the given State,
 * registers a prepared listener when no player is held yet, and sets the video path. Once the
 * video is prepared, the MediaPlayer is kept, seeked to the saved position, given its volume, and
 * starts following audio changes. A main-thread coroutine polls visibility every 600 ms to start
 * or pause playback and to enable or disable the controls. Lifecycle resume or window attach
 * starts that poll, while pause or detach stops it, drops audio focus and pauses playback.
 * destroy() cancels both coroutines, unregisters the lifecycle observer and releases the player.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.render

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.util.AttributeSet
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.ad.nativead.model.NativeAdVisibilityParams
import io.voodoo.adn.sdk.internal.core.shared.model.DefaultMuteButton
import io.voodoo.adn.sdk.internal.core.shared.model.DefaultPlayButton
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.services.AudioStateChange
import io.voodoo.adn.sdk.internal.core.shared.services.AudioStatusService
import io.voodoo.adn.xenoss.internal.ui.GenericIconButton
import io.voodoo.adn.xenoss.internal.ui.GenericIconButtonImpl
import io.voodoo.adn.xenoss.internal.ui.isVisibleOnScreen
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class NativeAdVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Destroyable, DefaultLifecycleObserver {

    companion object {
        /**
         * The poll period is in milliseconds, and 0.8f is the default fraction of the view that
         * must be visible.
         */
        private const val DEFAULT_PROGRESS_INTERVAL = 600L
        private const val DEFAULT_PLAY_VISIBILITY_PERCENT = 0.8f
    }

    private var player: MediaPlayer? = null

    private val scope = CoroutineScope(Dispatchers.Main)
    private var visibilityChecker: Job? = null
    private var audioObserver: Job? = null

    private var visibilityParams = NativeAdVisibilityParams(visibilityPercent = DEFAULT_PLAY_VISIBILITY_PERCENT)

    /**
     * The initial state is not user-paused, muted, and at position 0. play() replaces it, and
     * later changes mutate this same object.
     */
    private var playerState = State(false, true, 0)

    private var audioService = AudioStatusService()
    private var listener: Listener? = null

    interface Listener {
        fun onVideoPlayerStateChange(videoPlayerSate: State)
    }

    data class State(
        var isUserPaused: Boolean,
        var isMuted: Boolean,
        var lastPosition: Int
    )

    private val playerView: VideoView
    private val muteButton: GenericIconButton
    private val playButton: GenericIconButton

    init {
        // The view registers as a lifecycle observer only when the context is itself a
        // LifecycleOwner; otherwise only window attach and detach drive playback.
        inflate(context, R.layout.adn__view_native_video, this)
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)

        playerView = findViewById<VideoView>(R.id.adn__nativeVideoView).apply {
            // Audio focus is handled by the audio service, not by the VideoView
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // AUDIOFOCUS_NONE keeps the VideoView from requesting focus by itself. This setter
                // exists only from API O.
                setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
            }
        }

        muteButton = findViewById<GenericIconButtonImpl>(R.id.adn__nativeVideoMuteButton).apply {
            setOnClick {
                updateMuteState(!playerState.isMuted)
            }
        }

        playButton = findViewById<GenericIconButtonImpl>(R.id.adn__nativeVideoPlayButton).apply {
            setOnClick {
                val shouldPlay = !isPlayerPlaying()
                // isUserPaused is set before updatePlaybackState because startPlayer refuses to
                // start while it is true, and startVisibilityChecker returns early on it.
                playerState.isUserPaused = !shouldPlay
                updatePlaybackState(shouldPlay)
                if (shouldPlay) {
                    startVisibilityChecker()
                } else {
                    stopVisibilityChecker()
                }
            }
        }
    }

    fun setListener(videoListener: Listener) {
        listener = videoListener
    }

    private fun setupPlayer() {
        renderPlayerControls()

        // The MediaPlayer is captured only here, so player stays null until preparation finishes,
        // and seek and volume calls before then do nothing.
        playerView.setOnPreparedListener { player ->
            player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
            player.isLooping = true
            // Returning true marks the error as handled, so the VideoView skips its default error
            // handling.
            player.setOnErrorListener { _, _, _ -> true }
            this.player = player
            playerSeekToPosition(playerState.lastPosition)
            updateMuteState(playerState.isMuted)
            observeAudioChange()
        }
    }

    private fun observeAudioChange() {
        // This cancels the previous collector so that preparing again does not stack collectors.
        audioObserver?.cancel()
        audioObserver = scope.launch {
            audioService.audioStateChanges.collect {
                // Audio changes are applied only while the view passes the visibility threshold.
                // Changes that arrive while it is off screen are dropped.
                if (isVisibleOnScreen()) {
                    updateMuteState(
                        isMuted = it == AudioStateChange.SilentModeOn || it == AudioStateChange.VolumeMute
                    )
                }
            }
        }
    }

    private fun renderPlayerControls() {
        muteButton.render(DefaultMuteButton())
        playButton.render(DefaultPlayButton())
        muteButton.setVisible(true)
    }

    fun setVisibilityParams(params: NativeAdVisibilityParams) {
        visibilityParams = params
    }

    fun play(file: File, initialState: State) {
        runCatching {
            playerState = initialState
            // If play() is called again before preparation, setOnPreparedListener replaces the
            // earlier listener.
            if (player == null) {
                setupPlayer()
            }
            playerView.setVideoPath(file.absolutePath)
            // This updates the icon at once; the volume is applied again once the player is
            // prepared.
            updateMuteState(initialState.isMuted)
        }
    }

    private fun updatePlaybackState(shouldPlay: Boolean) {
        runCatching {
            // Nothing happens when the player is already in the requested state, so repeated polls
            // neither notify the listener nor refresh audio focus.
            if (shouldPlay == isPlayerPlaying()) return@runCatching
            if (shouldPlay) {
                startPlayer()
            } else {
                pausePlayer()
            }
            notifyPlayerStateChange()
        }
    }

    private fun updateMuteState(isMuted: Boolean) {
        runCatching {
            if (isMuted) {
                muteButton.showSecondaryIcon()
            } else {
                muteButton.showPrimaryIcon()
            }
            // The same volume goes to both channels, fully silent or at full player volume.
            val volume = if (isMuted) 0f else 1f
            player?.setVolume(volume, volume)
            playerState.isMuted = isMuted
            notifyPlayerStateChange()
        }
    }

    private fun refreshAudioFocus() {
        runCatching {
            // Focus is wanted only for audible playback. For example, playing while muted gives
            // false.
            val hasAudioFocus = isPlayerPlaying() && !playerState.isMuted
            audioService.updateAudioFocus(hasAudioFocus)
        }
    }

    private fun pausePlayer() = runCatching {
        if (isPlayerPlaying()) {
            player?.pause()
            playButton.showPrimaryIcon()
            // The position is saved in milliseconds so that startPlayer can seek back to it after
            // a pause.
            playerState.lastPosition = player?.currentPosition ?: 0
        }
    }

    private fun startPlayer() = runCatching {
        // The seek runs even when the start is skipped because the user paused.
        playerSeekToPosition(playerState.lastPosition)
        if (!playerState.isUserPaused && !isPlayerPlaying()) {
            player?.start()
            playButton.showSecondaryIcon()
        }
    }

    private fun playerSeekToPosition(position: Int) = runCatching {
        player?.seekTo(position)
    }

    /**
     * Each step has its own runCatching, so a failure in one still lets the release and the null
     * reset run.
     */
    private fun destroyPlayer() {
        runCatching { playerView.stopPlayback() }
        runCatching { playerView.suspend() }
        runCatching { player?.release() }
        player = null
    }

    /**
     * Any exception thrown by isPlaying is treated as not playing.
     */
    private fun isPlayerPlaying(): Boolean = runCatching {
        player?.isPlaying ?: false
    }.getOrDefault(false)

    private fun isVisibleOnScreen(): Boolean = isVisibleOnScreen(
        visibilityPercent = visibilityParams.visibilityPercent,
        ignoreWindowFocus = visibilityParams.ignoreWindowFocus
    )

    private fun startVisibilityChecker() {
        // This guard keeps a single poller and never starts one while the user has paused.
        if (visibilityChecker != null || playerState.isUserPaused) return
        runCatching {
            visibilityChecker = scope.launch {
                while (isActive) {
                    delay(DEFAULT_PROGRESS_INTERVAL)
                    val isVisible = isVisibleOnScreen()
                    // For example, with the 0.8 threshold and half the view on screen, isVisible
                    // is false, so playback pauses and both buttons are disabled.
                    updatePlaybackState(isVisible)
                    togglePlayerControls(isVisible)
                }
            }
        }
    }

    private fun stopVisibilityChecker() {
        runCatching {
            visibilityChecker?.cancel()
        }
        // The field is cleared so that the null guard in startVisibilityChecker allows a later
        // restart.
        visibilityChecker = null
    }

    private fun togglePlayerControls(enabled: Boolean) {
        muteButton.setEnabled(enabled)
        playButton.setEnabled(enabled)
    }

    private fun notifyPlayerStateChange() {
        // The same mutable State instance is passed each time, so the listener sees later
        // mutations.
        listener?.onVideoPlayerStateChange(playerState)
        refreshAudioFocus()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        manageViewLifecycle(true)
    }

    override fun onPause(owner: LifecycleOwner) {
        manageViewLifecycle(false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        manageViewLifecycle(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        manageViewLifecycle(false)
    }

    /**
     * Resume and attach can both arrive with true, and the guard in startVisibilityChecker keeps
     * this to one poller.
     */
    private fun manageViewLifecycle(isActive: Boolean) {
        if (isActive) {
            startVisibilityChecker()
        } else {
            stopVisibilityChecker()
            // Focus is dropped directly here, because updatePlaybackState skips the focus refresh
            // when the player is already paused.
            audioService.updateAudioFocus(false)
            updatePlaybackState(false)
        }
    }

    override fun destroy() {
        stopVisibilityChecker()
        audioObserver?.cancel()
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
        // The player is released last, after the coroutines that could still touch it are
        // cancelled.
        destroyPlayer()
    }
}
