/*
 * Wraps an inflated layout that holds a player, a click-through overlay, a mute button and a
 * progress bar. It listens to the player and passes errors, progress, first frame and play-state
 * changes on to its own listener, and drives the bar from position updates. applyLayoutConfig
 * styles the background, mute button and bar. destroy hides the view, releases the player and
 * detaches the listener.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.shared.model.AdRenderConfig
import io.voodoo.adn.sdk.internal.core.shared.model.PlaybackProgress
import io.voodoo.adn.xenoss.internal.ui.GenericIconButton
import io.voodoo.adn.xenoss.internal.ui.GenericIconButtonImpl
import io.voodoo.adn.xenoss.internal.ui.alignChild
import java.io.File

internal class AdVideoViewImpl constructor(
    context: Context,
    attr: AttributeSet? = null,
) : ConstraintLayout(
    context,
    attr
), AdVideoView, SimplifiedVideoPlayerListener {

    init {
        // This must stay above the property initializers: Kotlin runs them in declaration order,
        // and each one looks up a child of this inflated layout.
        inflate(context, R.layout.adn__view_video, this)
    }

    /**
     * The non-null assertion fails construction at once if the layout lacks the overlay; taps on
     * it report their coordinates.
     */
    private val clickThroughView: View = findViewById<View?>(R.id.adn__videoClickThroughView)!!.apply {
        setCoordinateClickListener { coordinate ->
            listener?.onClicked(coordinate)
        }
    }

    private val videoPlayer: SimplifiedVideoPlayer = (findViewById<View>(R.id.adn__videoPlayerView) as SimplifiedVideoPlayerImpl)
        .apply { setListener(this@AdVideoViewImpl) }

    private val playerProgressBar: ProgressBar = findViewById(R.id.adn__videoProgressBar)

    private val muteButton: GenericIconButton = (findViewById<View>(R.id.adn__videoMuteButton) as GenericIconButtonImpl).apply {
        setOnClick {
            // Each tap flips the player's current mute state, updates the icon and the player
            // together, then reports the new value.
            val newValue = !videoPlayer.isMute()
            setIsMute(newValue)
            listener?.onMuteChange(newValue)
        }
    }

    override fun setVideoClickable(clickable: Boolean) {
        // A hidden overlay gets no taps, so no clicks are reported.
        clickThroughView.isVisible = clickable
    }

    override fun setTag(value: String) {
        clickThroughView.tag = value
    }

    private fun setIsMute(mute: Boolean) {
        if (mute) {
            // The secondary icon stands for muted, the primary for unmuted.
            muteButton.showSecondaryIcon()
        } else {
            muteButton.showPrimaryIcon()
        }
        videoPlayer.setMute(mute)
    }

    // video player listener
    override fun onPlayerError(error: String) {
        listener?.onError(error)
    }

    override fun onPlayerProgress(progress: PlaybackProgress) {
        listener?.onProgress(progress)
        updateVideoProgressBar(progress)
    }

    override fun onPlayerRenderFirstFrame() {
        // Display is reported at the first rendered frame, not when show is called.
        listener?.onDisplayed()
    }

    override fun onPlayerStateChange(isPlaying: Boolean) {
        listener?.onIsPlaying(isPlaying)
    }

    // life cycle
    override fun registerLifeCycle(lifecycle: Lifecycle) {
        videoPlayer.registerLifeCycle(lifecycle)
    }

    // view listeners
    private var listener: AdVideoViewListener? = null
    override fun setListener(viewListener: AdVideoViewListener) {
        listener = viewListener
    }

    override fun applyLayoutConfig(config: AdRenderConfig) {
        setBackgroundColor(config.render.backgroundColor)
        renderMuteButton(config)
        renderPlayerProgress(config)
    }

    override fun show(file: File?) {
        // A null file passes a null path to the player.
        videoPlayer.play(file?.absolutePath)
        visibility = View.VISIBLE
    }

    override fun adView(): AdVideoViewImpl {
        return this
    }


    private fun renderMuteButton(config: AdRenderConfig) {
        val canMute = config.canMute
        if (canMute) {
            val style = config.render.muteButton
            muteButton.setVisible(true)
            // Positions the button in this layout from the configured style before drawing its
            // icon.
            alignChild(muteButton, style)
            muteButton.render(style)
        } else {
            muteButton.setVisible(false)
        }
        // The mute state is applied even when the button is hidden, so the player still starts
        // muted if the config says so.
        setIsMute(config.isMute)
    }

    private fun renderPlayerProgress(config: AdRenderConfig) {
        if (config.progressBarEnabled) {
            val style = config.render.progressBar

            playerProgressBar.isVisible = true
            // The enabled flag is the switch that updateVideoProgressBar reads, so a disabled bar
            // ignores progress.
            playerProgressBar.isEnabled = true
            playerProgressBar.indeterminateTintList = ColorStateList.valueOf(style.tint)
        } else {
            playerProgressBar.isVisible = false
            playerProgressBar.isEnabled = false
        }
    }

    override fun destroy() {
        visibility = View.GONE
        videoPlayer.destroy()
        // The listener is cleared after the player is released, so later player callbacks reach no
        // listener.
        listener = null
    }

    private fun updateVideoProgressBar(progress: PlaybackProgress) {
        if (playerProgressBar.isEnabled) {
            if (progress is PlaybackProgress.Position) {
                // Millisecond values are narrowed to Int: 15000 total at position 4500 gives max
                // 15000 and progress 4500; other progress kinds leave the bar unchanged.
                playerProgressBar.max = progress.totalDurationMillis.toInt()
                playerProgressBar.progress = progress.currentPositionMillis.toInt()
            }
        }
    }

}
