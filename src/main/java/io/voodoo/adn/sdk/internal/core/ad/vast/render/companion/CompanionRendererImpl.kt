/*
 * A ConstraintLayout that hosts the companion creative in a container, with a countdown close
 * button and a privacy button. The init block inflates the layout and wires the button clicks, and
 * applyLayoutConfig styles and positions both buttons. load picks an image or HTML
 * AdCreativeController based on the resource and attaches that controller's view hidden. show
 * starts the close countdown and shows the creative. Creative callbacks arrive through
 * AdCreativeInteractor and are forwarded to the CompanionInteractor set by setInteractor. The
 * expected order is setInteractor, registerLifeCycle, applyLayoutConfig, load, show and then
 * destroy.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.companion

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastResource
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastCompanionModel
import io.voodoo.adn.sdk.internal.core.shared.ad.AdCreativeController
import io.voodoo.adn.sdk.internal.core.shared.ad.AdCreativeHtmlController
import io.voodoo.adn.sdk.internal.core.shared.ad.AdCreativeImageController
import io.voodoo.adn.sdk.internal.core.shared.ad.AdCreativeInteractor
import io.voodoo.adn.sdk.internal.core.shared.model.AdRenderConfig
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.core.shared.model.XYCoordinate
import io.voodoo.adn.sdk.internal.core.shared.model.toAdWebConfig
import io.voodoo.adn.sdk.internal.core.shared.ui.CountdownButton
import io.voodoo.adn.sdk.internal.core.shared.ui.CountdownButtonImpl
import io.voodoo.adn.sdk.internal.core.shared.ui.GenericIconButton
import io.voodoo.adn.sdk.internal.core.shared.ui.GenericIconButtonImpl
import io.voodoo.adn.sdk.internal.core.shared.ui.alignChild
import io.voodoo.adn.sdk.internal.core.shared.ui.detachFromParent
import io.voodoo.adn.sdk.internal.core.shared.utils.secondToMillis
import io.voodoo.adn.sdk.internal.domain.model.AdFeatureConfig
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

/**
 * View rendering a VAST companion creative with its close and privacy buttons
 */
internal class CompanionRendererImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), CompanionRenderer, AdCreativeInteractor {

    /**
     * This stays null until setInteractor is called, so any callback that arrives earlier is
     * dropped by the safe calls.
     */
    private var interactor: CompanionInteractor? = null
    /**
     * This is set in load and cleared in destroy; while it is null, renderingState reports FAIL
     * and show only starts the countdown.
     */
    private var creativeController: AdCreativeController? = null

    private val scope = CoroutineScope(Dispatchers.Main)

    private val dismissButton: CountdownButton
    private val resourceContainer: FrameLayout
    private val infoButton: GenericIconButton

    init {
        // The findViewById lookups below depend on these ids existing in the inflated layout.
        inflate(context, R.layout.adn__view_companion_renderer, this)
        // A tap on the close button goes through onCreativeClose, the same path a close from the
        // creative takes, so both end in onDismiss.
        dismissButton = findViewById<CountdownButtonImpl>(R.id.adn__companionCloseButton).apply {
            setOnClick { onCreativeClose() }
        }
        resourceContainer = findViewById(R.id.adn__companionContentLayout)
        infoButton = findViewById<GenericIconButtonImpl>(R.id.adn__companionPrivacyButton).apply {
            setOnClick { interactor?.onPrivacyClick() }
        }
    }

    override fun setInteractor(companionInteractor: CompanionInteractor) {
        interactor = companionInteractor
    }

    override fun applyLayoutConfig(config: AdRenderConfig) {
        setBackgroundColor(config.render.backgroundColor)
        renderInfoButton(config)
        renderDismissButton(config)
    }

    private fun renderDismissButton(config: AdRenderConfig) {
        val button = config.render.closeButton
        dismissButton.apply {
            // Here the countdown length is only configured, with closeDelaySeconds converted by
            // secondToMillis; the countdown starts in show.
            setCountdown(secondToMillis(config.closeDelaySeconds), button.mode)
            setVisible(true)
            setTag("AdClose")
        }
        // The button is positioned inside this layout from its config before it is rendered.
        alignChild(this, dismissButton, button)
        dismissButton.render(button)
    }

    private fun renderInfoButton(config: AdRenderConfig) {
        val button = config.render.privacyButton
        infoButton.apply {
            setVisible(true)
        }
        alignChild(this, infoButton, button)
        infoButton.render(button)
    }

    override suspend fun load(companion: VastCompanionModel, featureConfig: AdFeatureConfig) {
        // Any exception other than cancellation while building or loading the creative is
        // reported through onCreativeError, leaving creativeController null or partly loaded;
        // renderingState then reports the outcome.
        runCatching {
            val resource = companion.resource
            // A Static resource that is an image gets the image controller; every other resource,
            // whether non-static or static non-image, is loaded as HTML using a web config built
            // from featureConfig.
            val controller: AdCreativeController = when {
                resource is VastResource.Static && resource.isImageResource() -> AdCreativeImageController(
                        context,
                        resource.content(),
                        this
                )
                else -> AdCreativeHtmlController(
                        context, resource.content(), featureConfig.toAdWebConfig(false), this
                )
            }
            // The controller is stored before attach and load, so when controller.load fails the
            // controller is kept and renderingState reports its own state rather than FAIL.
            creativeController = controller
            attachContentView(controller.creativeView())
            controller.load()
        }.onFailure {
            // Rethrowing the cancellation keeps the caller's coroutine cancellation working
            // instead of turning it into a creative error.
            if (it is CancellationException) throw it
            onCreativeError(it.message ?: it.toString())
        }
    }

    override fun renderingState(): RenderState {
        // FAIL covers both a load that was never called and a controller that could not be built.
        return creativeController?.renderingState() ?: RenderState.FAIL
    }

    // Reset the click size ratio of the close / skip button after any click
    // It might not be fully visible due to click effect on this button
    override fun adjustClickSizeRatioAfterClick() {
        dismissButton.updateClickRatioToAfterClickValue()
    }

    override suspend fun show() {
        // The countdown starts here, at show and not at load, so the close delay runs from
        // display; the renderer's own visibility is set last.
        dismissButton.startCountdown()
        creativeController?.show()
        visibility = View.VISIBLE
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        dismissButton.registerLifeCycle(lifecycle)
    }

    private fun attachContentView(view: View) {
        // The view is detached first because an Android view can only have one parent, and the
        // container is cleared so it holds only this creative.
        view.id = ViewCompat.generateViewId()
        view.detachFromParent()
        resourceContainer.removeAllViews()
        resourceContainer.addView(
                /* child = */ view,
                /* params = */ ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        )
        // The view is added invisible, and nothing in this class makes it visible again; show only
        // changes the renderer's own visibility.
        view.visibility = View.INVISIBLE
    }

    private fun detachContentView() {
        resourceContainer.removeAllViews()
    }

    override fun onCreativeDisplayed() {
        interactor?.onDisplayed()
    }

    override fun onCreativeClick(assetType: AssetType, xyCoordinate: XYCoordinate) {
        interactor?.onClickThrough()
        // Reset click size ratio if it has been altered by a click
        dismissButton.updateClickRatioToAfterClickValue()
    }

    override fun onCreativeClose() {
        interactor?.onDismiss()
    }

    /**
     * This is reached both from the creative and from load's failure path, and either way the
     * close countdown is stopped.
     */
    override fun onCreativeError(error: String) {
        interactor?.onError(error)
        dismissButton.cancelCountDown()
    }

    override fun destroy() {
        // After destroy the controller is null, so renderingState reports FAIL and show only runs
        // the countdown.
        scope.cancel()
        visibility = View.GONE
        detachContentView()
        creativeController?.destroy()
        creativeController = null
    }
}
