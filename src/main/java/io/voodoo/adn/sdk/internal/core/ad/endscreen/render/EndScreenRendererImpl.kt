/*
 * Draws the end screen as a ConstraintLayout inflated from its own layout and reports user actions
 * to whichever EndScreenInteractor is set. The close button, the full-area click-through view and
 * the CTA button are wired in init. applyLayoutConfig styles and positions them, render fills in
 * the app name and icon, and show starts the close countdown and reveals the view. Each click
 * handler only forwards to the interactor, so no action reaches the ad logic until setInteractor
 * has been called.
 */
package io.voodoo.adn.sdk.internal.core.ad.endscreen.render

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.ad.endscreen.model.EndScreenModel
import io.voodoo.adn.sdk.internal.core.shared.model.AdRenderConfig
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.core.shared.ui.AdAsyncImageViewImpl
import io.voodoo.adn.xenoss.internal.ui.CountdownButton
import io.voodoo.adn.xenoss.internal.ui.CountdownButtonImpl
import io.voodoo.adn.xenoss.internal.ui.GenericTextButton
import io.voodoo.adn.xenoss.internal.ui.GenericTextButtonImpl
import io.voodoo.adn.xenoss.internal.ui.alignChild
import io.voodoo.adn.xenoss.internal.ui.dp
import io.voodoo.adn.xenoss.internal.ui.toCircular
import io.voodoo.adn.xenoss.internal.ui.secondToMillis
import io.voodoo.adn.sdk.internal.domain.model.AdFeatureConfig
import io.voodoo.adn.sdk.internal.domain.model.ClickStrategy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

internal class EndScreenRendererImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), EndScreenRenderer {
    private var interactor: EndScreenInteractor? = null
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * NONE before render, PROGRESS while the icon loads, then SUCCESS or FAIL.
     */
    private var renderState: RenderState = RenderState.NONE
    private val dismissButton: CountdownButton
    private val clickThroughView: View
    private val ctaButton: GenericTextButton

    init {
        inflate(context, R.layout.adn__view_endscreen_renderer, this)
        setOnClickListener {
            // Intentionally empty, consumes clicks so they don't reach the views underneath
        }

        dismissButton = findViewById<CountdownButtonImpl>(R.id.adn__endScreenCloseButton).apply {
            setOnClick { onClose() }
        }

        clickThroughView = findViewById<View>(R.id.adn__endScreenClickThroughView).apply {
            setOnClickListener { onClickThrough() }
        }

        ctaButton = findViewById<GenericTextButtonImpl>(R.id.adn__endScreenCtaButton).apply {
            setOnClick { onClickThrough() }
        }
    }

    override fun setInteractor(endScreenInteractor: EndScreenInteractor) {
        this.interactor = endScreenInteractor
    }

    override fun applyLayoutConfig(config: AdRenderConfig, featureConfig: AdFeatureConfig) {
        setBackgroundResource(R.color.adn__end_screen_bgd)
        renderDismissButton(config)
        renderClickThroughView(featureConfig)
        renderCTAButton(config)
    }

    /**
     * Sets PROGRESS first. The final state depends on the icon alone: a missing name does not
     * affect it, while a missing icon gives FAIL at once.
     */
    override suspend fun render(endScreen: EndScreenModel) {
        renderState = RenderState.PROGRESS
        endScreen.promotedApp.name?.let { name ->
            this.findViewById<TextView>(R.id.adn__endScreeName).text = name
        }
        // The icon is cropped to a circle of 36 dp radius, and the success flag passed to
        // onComplete chooses between SUCCESS and FAIL.
        endScreen.promotedApp.icon?.let { icon ->
            findViewById<AdAsyncImageViewImpl>(R.id.adn__endScreeIcon).renderAsync(icon,
                transformer = {
                    it.toCircular(
                        resources,
                        radius = 36.dp
                    )
                },
                onComplete = { success ->
                    renderState = if (success) {
                        RenderState.SUCCESS
                    } else RenderState.FAIL
                }
            )
        } ?: run { renderState = RenderState.FAIL }
    }

    private fun renderClickThroughView(config: AdFeatureConfig) {
        // The full-area view catches taps only under ClickStrategy.ALL. Otherwise it is hidden,
        // and the CTA button is the only click-through target.
        clickThroughView.isVisible = config.endScreenClickStrategy == ClickStrategy.ALL
    }

    /**
     * The countdown is configured here but started only in show(), so the close button does not
     * count down before the screen is displayed.
     */
    private fun renderDismissButton(config: AdRenderConfig) {
        val closeButtonRenderConfig = config.render.endScreenCloseButton

        dismissButton.run {
            setCountdown(
                config.endScreenCloseDelaySeconds.secondToMillis(),
                closeButtonRenderConfig.mode
            )
            setVisible(true)
            setTag("EndScreenClose")

            // Positions the close button inside this layout using the same render config that
            // styles it on the next line.
            this@EndScreenRendererImpl.alignChild(this, closeButtonRenderConfig)
            render(closeButtonRenderConfig)
        }
    }

    private fun renderCTAButton(config: AdRenderConfig) {
        ctaButton.render(config.render.endScreenCtaButton)
    }

    override fun renderingState(): RenderState = renderState

    override fun adjustClickSizeRatioAfterClick() {
        dismissButton.setClickSizeRatioAfterClick()
    }

    /**
     * Starts the close countdown, reveals the view, then tells the interactor, which the
     * controller turns into a Displayed event.
     */
    override suspend fun show() {
        dismissButton.startCountdown()
        isVisible = true
        onDisplayed()
    }

    /**
     * Only the close button observes the lifecycle; the rest of the view does not.
     */
    override fun registerLifeCycle(lifecycle: Lifecycle) {
        dismissButton.registerLifeCycle(lifecycle)
    }

    private fun onDisplayed() {
        interactor?.onDisplayed()
    }

    private fun onClose() {
        interactor?.onDismiss()
    }

    private fun onClickThrough() {
        interactor?.onClickThrough()
    }

    /**
     * Hides the view and cancels its coroutine scope; the controller calls this from its own
     * destroy.
     */
    override fun destroy() {
        this.scope.cancel()
        isVisible = false
    }
}
