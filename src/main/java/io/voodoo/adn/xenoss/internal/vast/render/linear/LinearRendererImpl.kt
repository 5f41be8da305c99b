/*
 * Shows a linear video ad as a ConstraintLayout. It inflates its layout, wires the player, the
 * mute, privacy, skip and CTA buttons and a tap-through surface, and forwards each user action and
 * player event to a LinearInteractor. Callers use registerLifeCycle and init before show, because
 * init installs the interactor and configures every control from VastOptions. The player reports
 * back through the SimplifiedVideoPlayerListener methods, which also drive the progress bar.
 * destroy tears down the skip button and the player, hides the view and drops the interactor.
 */
package io.voodoo.adn.xenoss.internal.vast.render.linear

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import io.voodoo.adn.sdk.internal.core.shared.ui.SimplifiedVideoPlayerImpl
import io.voodoo.adn.sdk.internal.core.shared.ui.SimplifiedVideoPlayerListener
import io.voodoo.adn.R
import io.voodoo.adn.xenoss.internal.VastOptions
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import io.voodoo.adn.xenoss.internal.ui.CountdownButton
import io.voodoo.adn.xenoss.internal.ui.CountdownButtonImpl
import io.voodoo.adn.xenoss.internal.ui.GenericIconButton
import io.voodoo.adn.xenoss.internal.ui.GenericIconButtonImpl
import io.voodoo.adn.xenoss.internal.ui.GenericTextButton
import io.voodoo.adn.xenoss.internal.ui.GenericTextButtonImpl
import io.voodoo.adn.xenoss.internal.ui.alignChild
import io.voodoo.adn.xenoss.internal.ui.secondToMillis
import io.voodoo.adn.sdk.internal.core.shared.ui.setCoordinateClickListener
import io.voodoo.adn.xenoss.internal.vast.render.Linear
import io.voodoo.adn.sdk.internal.core.shared.model.PlaybackProgress
import io.voodoo.adn.sdk.internal.domain.model.ClickStrategy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

internal class LinearRendererImpl(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs), LinearRenderer, SimplifiedVideoPlayerListener {
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Null until init and again after destroy; every callback uses a safe call, so events outside
     * that window are dropped.
     */
    private var interactor: LinearInteractor? = null

    private val muteButton: GenericIconButton
    private val skipButton: CountdownButton
    private val infoButton: GenericIconButton
    private val ctaButton: GenericTextButton
    private val playerProgressBar: ProgressBar
    private val videoPlayer: SimplifiedVideoPlayerImpl

    init {
        inflate(context, R.layout.xenoss__view_linear_renderer, this)

        val clickThroughView = findViewById<View>(R.id.xenoss__linearClickThroughView)
        // This lambda reads skipButton, which is assigned later in this block; that works because
        // the lambda only runs on a tap, after construction has finished.
        clickThroughView.setCoordinateClickListener { coordinate ->
            skipButton.setClickSizeRatioAfterClick()
            // The coordinate is built from the tap point, the tapped view and the skip button,
            // while a CTA tap reports null instead.
            interactor?.onClickThrough(ClickCoordinate.build(coordinate, clickThroughView, skipButton as View))
        }

        // The player view is the video player; it reports to this renderer as its listener.
        videoPlayer = findViewById<SimplifiedVideoPlayerImpl>(R.id.xenoss__linearVideoView).apply {
            setListener(this@LinearRendererImpl)
        }
        playerProgressBar = findViewById(R.id.xenoss__linearProgressBar)
        ctaButton = findViewById<GenericTextButtonImpl>(R.id.xenoss__ctaButton).apply {
            setOnClick {
                skipButton.setClickSizeRatioAfterClick()
                interactor?.onClickThrough(null)
            }
        }
        muteButton = findViewById<GenericIconButtonImpl>(R.id.xenoss__linearMuteButton).apply {
            setOnClick {
                // The new state is the player's current mute flag inverted, so the icon and the
                // player cannot drift apart.
                val isMute = !videoPlayer.isMute()
                setIsMute(isMute)
                interactor?.onMuteChange(isMute)
            }
        }
        infoButton = findViewById<GenericIconButtonImpl>(R.id.xenoss__linearPrivacyButton).apply {
            setOnClick { interactor?.onPrivacyClick() }
        }
        skipButton = findViewById<CountdownButtonImpl>(R.id.xenoss__linearSkipButton).apply {
            setOnClick { interactor?.onSkip() }
        }
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        videoPlayer.registerLifeCycle(lifecycle)
        skipButton.registerLifeCycle(lifecycle)
    }

    /**
     * The interactor is stored before the controls are configured, and renderCTAButton also
     * decides whether the tap-through surface stays visible.
     */
    override fun init(options: VastOptions, linearInteractor: LinearInteractor) {
        this.interactor = linearInteractor

        setBackgroundColor(options.render.backgroundColor)
        renderMuteButton(options)
        renderInfoButton(options)
        renderSkipButton(options)
        renderCTAButton(options)
        renderPlayerProgress(options)
    }

    override suspend fun show(linear: Linear) {
        // Playback reads a local file path, so the media must already be on disk; the skip
        // countdown configured in init only starts here.
        videoPlayer.play(linear.localMediaResource.absolutePath)
        skipButton.startCountdown()
        visibility = View.VISIBLE
    }

    private fun renderMuteButton(options: VastOptions) {
        if (options.canMute) {
            val config = options.render.muteButton
            muteButton.setVisible(true)
            alignChild(muteButton, config)
            muteButton.render(config)
        } else {
            muteButton.setVisible(false)
        }

        // Runs even when the mute button is hidden, so options.isMute still mutes the player.
        setIsMute(options.isMute)
    }

    private fun renderInfoButton(options: VastOptions) {
        if (options.privacyUrl != null) {
            val config = options.render.privacyButton
            infoButton.setVisible(true)
            alignChild(infoButton, config)
            infoButton.render(config)
        } else {
            infoButton.setVisible(false)
        }
    }

    /**
     * The secondary icon stands for muted and the primary icon for unmuted, and the player is set
     * to match.
     */
    private fun setIsMute(mute: Boolean) {
        muteButton.apply {
            if (mute) {
                showSecondaryIcon()
            } else {
                showPrimaryIcon()
            }
        }
        videoPlayer.setMute(mute)
    }

    private fun renderSkipButton(options: VastOptions) {
        if (options.skipEnabled) {
            val config = options.render.skipButton
            // Only the delay and mode are set here; show starts the countdown.
            skipButton.setCountdown(options.skipDelaySeconds.secondToMillis(), config.mode)
            skipButton.setVisible(true)
            alignChild(skipButton, config)
            skipButton.render(config)
        } else {
            skipButton.setVisible(false)
        }
    }

    private fun renderCTAButton(options: VastOptions) {
        // The video stays tappable unless the CTA is shown and the strategy is CTA_ONLY.
        findViewById<View>(R.id.xenoss__linearClickThroughView).isVisible =
            !options.ctaEnabled || options.adInfo?.featureConfig()?.ctaClickStrategy != ClickStrategy.CTA_ONLY
        if (options.ctaEnabled) {
            val config = options.render.ctaButton
            ctaButton.setVisible(true)
            alignChild(ctaButton, config)
            ctaButton.render(config)
        } else {
            ctaButton.setVisible(false)
        }
    }

    private fun renderPlayerProgress(options: VastOptions) {
        if (options.progressBarEnabled) {
            val progressConfig = options.render.progressBar
            playerProgressBar.visibility = ProgressBar.VISIBLE
            // isEnabled doubles as the flag that updateVideoProgressBar checks, so a disabled bar
            // ignores position updates.
            playerProgressBar.isEnabled = true
            playerProgressBar.indeterminateTintList = ColorStateList.valueOf(progressConfig.tint)
        } else {
            playerProgressBar.visibility = ProgressBar.GONE
            playerProgressBar.isEnabled = false
        }
    }

    override fun destroy() {
        scope.cancel()
        skipButton.destroy()
        videoPlayer.destroy()
        visibility = View.GONE
        // After this, late player callbacks reach no interactor and are dropped.
        interactor = null
    }

    private fun updateVideoProgressBar(playbackProgress: PlaybackProgress) {
        // Progress values other than Position leave the bar unchanged.
        if (playerProgressBar.isEnabled && playbackProgress is PlaybackProgress.Position) {
            // Max is reset on each update, and the Long values are narrowed with toInt; for
            // example, position 2500 of 10000 fills a quarter of the bar.
            playerProgressBar.max = playbackProgress.totalDurationMillis.toInt()
            playerProgressBar.progress = playbackProgress.currentPositionMillis.toInt()
        }
    }

    override fun onPlayerProgress(progress: PlaybackProgress) {
        // Every progress event goes to the interactor first, whether or not the bar is shown.
        interactor?.onProgress(progress)
        updateVideoProgressBar(progress)
    }

    /**
     * The ad counts as displayed at its first rendered frame, not when show runs.
     */
    override fun onPlayerRenderFirstFrame() {
        interactor?.onDisplayed()
    }

    override fun onPlayerStateChange(isPlaying: Boolean) {
        interactor?.onIsPlaying(isPlaying)
    }

    override fun onPlayerError(error: String) {
        interactor?.onError(error)
    }
}
