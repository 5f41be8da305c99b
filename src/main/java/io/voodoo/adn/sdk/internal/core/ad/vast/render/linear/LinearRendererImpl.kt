/*
 * Displays a linear video ad in a ConstraintLayout: it inflates a layout holding a video player
 * and CTA, privacy and skip buttons, then passes player callbacks and button taps on to an
 * attached LinearInteractor. Callers set the interactor, apply the layout config and register a
 * lifecycle, then call show, which starts playback and the skip countdown and makes the view
 * visible. Until setInteractor runs, and after destroy, every forwarded event is dropped silently
 * through the null-safe calls.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.linear

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastLinearModel
import io.voodoo.adn.sdk.internal.core.shared.model.AdRenderConfig
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import io.voodoo.adn.sdk.internal.core.shared.model.PlaybackProgress
import io.voodoo.adn.sdk.internal.core.shared.model.XYCoordinate
import io.voodoo.adn.sdk.internal.core.shared.ui.AdVideoView
import io.voodoo.adn.sdk.internal.core.shared.ui.AdVideoViewImpl
import io.voodoo.adn.sdk.internal.core.shared.ui.AdVideoViewListener
import io.voodoo.adn.sdk.internal.core.shared.ui.CountdownButton
import io.voodoo.adn.sdk.internal.core.shared.ui.CountdownButtonImpl
import io.voodoo.adn.sdk.internal.core.shared.ui.GenericIconButton
import io.voodoo.adn.sdk.internal.core.shared.ui.GenericIconButtonImpl
import io.voodoo.adn.sdk.internal.core.shared.ui.GenericTextButton
import io.voodoo.adn.sdk.internal.core.shared.ui.GenericTextButtonImpl
import io.voodoo.adn.sdk.internal.core.shared.ui.alignChild
import io.voodoo.adn.sdk.internal.core.shared.utils.secondToMillis
import io.voodoo.adn.sdk.internal.domain.model.AdFeatureConfig
import io.voodoo.adn.sdk.internal.domain.model.ClickStrategy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

internal class LinearRendererImpl(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs),
    LinearRenderer,
    AdVideoViewListener {

    /**
     * Coroutine scope on the main dispatcher, cancelled in destroy.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private val videoPlayer: AdVideoView
    private val ctaButton: GenericTextButton
    private val infoButton: GenericIconButton
    private val skipButton: CountdownButton

    /**
     * Nullable so that callbacks arriving before setInteractor or after destroy do nothing.
     */
    private var interactor: LinearInteractor? = null

    init {
        // Attaches the layout's children to this view, so it must run before the findViewById
        // lookups below.
        inflate(context, R.layout.adn__view_linear_renderer, this)

        videoPlayer = findViewById<AdVideoViewImpl>(R.id.adn__linearVideoView).apply {
            setListener(this@LinearRendererImpl)
            tag = "AdVideoCreative"
        }

        ctaButton = findViewById<GenericTextButtonImpl>(R.id.adn__ctaButton).apply {
            // A CTA tap goes through the same path as a video tap, but with no coordinate, so
            // ClickCoordinate.build receives null.
            setOnClick { onClicked(null) }
        }
        infoButton = findViewById<GenericIconButtonImpl>(R.id.adn__linearPrivacyButton).apply {
            setOnClick { interactor?.onPrivacyClick() }
        }
        skipButton = findViewById<CountdownButtonImpl>(R.id.adn__linearSkipButton).apply {
            setOnClick { interactor?.onSkip() }
        }
    }

    override fun setInteractor(linearInteractor: LinearInteractor) {
        interactor = linearInteractor
    }

    override fun applyLayoutConfig(config: AdRenderConfig, featureConfig: AdFeatureConfig) {
        setBackgroundColor(config.render.backgroundColor)
        renderVideoButtons(config)
        renderInfoButton(config)
        renderSkipButton(config)
        renderCTAButton(config, featureConfig)
    }

    /**
     * Playback is started first, then the skip countdown, and the view becomes visible only after
     * both calls return.
     */
    override suspend fun show(linear: VastLinearModel) {
        videoPlayer.show(linear.localMediaResource)
        skipButton.startCountdown()
        visibility = View.VISIBLE
    }

    /**
     * Reached from the video listener and from the CTA button. It first moves the skip button to
     * its after-click ratio, then reports a click-through whose coordinate is built from this view
     * and the skip button's position.
     */
    override fun onClicked(xyCoordinate: XYCoordinate?) {
        skipButton.updateClickRatioToAfterClickValue()
        interactor?.onClickThrough(
            clickCoordinate = ClickCoordinate.build(
                clickXyCoordinate = xyCoordinate,
                videoView = this,
                skipButton = skipButton as View
            )
        )
    }

    override fun onDisplayed() {
        interactor?.onDisplayed()
    }

    override fun onMuteChange(mute: Boolean) {
        interactor?.onMuteChange(mute)
    }

    override fun onIsPlaying(isPlaying: Boolean) {
        interactor?.onIsPlaying(isPlaying)
    }

    override fun onProgress(progress: PlaybackProgress) {
        interactor?.onProgress(progress = progress)
    }

    override fun onError(error: String) {
        interactor?.onError(error)
    }

    /**
     * The player and the skip button both follow the host lifecycle.
     */
    override fun registerLifeCycle(lifecycle: Lifecycle) {
        videoPlayer.registerLifeCycle(lifecycle)
        skipButton.registerLifeCycle(lifecycle)
    }

    private fun renderInfoButton(config: AdRenderConfig) {
        val privacyButton = config.render.privacyButton
        // The privacy button is shown for every config; only its alignment and look come from the
        // config.
        infoButton.setVisible(true)
        alignChild(this, view = infoButton, buttonRender = privacyButton)
        infoButton.render(buttonRender = privacyButton)
    }

    private fun renderSkipButton(config: AdRenderConfig) {
        if (config.skipEnabled) {
            val skipButtonRender = config.render.skipButton
            // The countdown length comes from skipDelaySeconds converted with secondToMillis, and
            // the click mode comes from the skip button render.
            skipButton.setCountdown(millis = config.skipDelaySeconds.secondToMillis(), click = skipButtonRender.mode)
            skipButton.setVisible(true)

            alignChild(this, skipButton, skipButtonRender)
            skipButton.render(render = skipButtonRender)
            skipButton.setTag("AdSkip")
        } else {
            skipButton.setVisible(false)
        }
    }

    private fun renderCTAButton(config: AdRenderConfig, featureConfig: AdFeatureConfig) {
        val isVisible = config.ctaEnabled
        ctaButton.setVisible(isVisible)
        // The video stays tappable unless the CTA is shown and the strategy is CTA_ONLY. For
        // example, ctaEnabled true with CTA_ONLY gives false, so only the button sends clicks.
        // With ctaEnabled false the result is true whatever the strategy.
        videoPlayer.setVideoClickable(!isVisible || featureConfig.ctaClickStrategy != ClickStrategy.CTA_ONLY)
        if (config.ctaEnabled) {
            val ctaButtonRender = config.render.ctaButton
            alignChild(this, ctaButton, ctaButtonRender)
            ctaButton.render(ctaButtonRender)
        }
    }

    private fun renderVideoButtons(config: AdRenderConfig) {
        videoPlayer.applyLayoutConfig(config)
    }

    /**
     * Hides the view, cancels the scope and destroys the child views. Clearing the interactor last
     * turns any late callbacks into no-ops.
     */
    override fun destroy() {
        this.visibility = View.GONE
        scope.cancel()
        skipButton.destroy()
        videoPlayer.destroy()
        interactor = null
    }
}
