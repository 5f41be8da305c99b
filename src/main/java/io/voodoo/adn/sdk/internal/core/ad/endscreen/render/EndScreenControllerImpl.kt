/*
 * Connects an end-screen renderer to the ad's event stream and click handling. attachRender gives
 * the renderer this object as its interactor, then its lifecycle and layout config, and only then
 * keeps it. Until a renderer is attached, load and show do nothing. The renderer's callbacks come
 * back through onDismiss, onDisplayed and onClickThrough, which become EndScreenEvent emissions on
 * a Main-thread scope.
 */
package io.voodoo.adn.sdk.internal.core.ad.endscreen.render

import androidx.lifecycle.Lifecycle
import io.voodoo.adn.sdk.internal.core.ad.endscreen.model.EndScreenModel
import io.voodoo.adn.sdk.internal.core.ad.endscreen.tracker.EndScreenTracker
import io.voodoo.adn.sdk.internal.core.shared.model.AdRenderConfig
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.xenoss.internal.utils.ExternalLinkHandler
import io.voodoo.adn.sdk.internal.domain.model.AdFeatureConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class EndScreenControllerImpl(
    private val endScreen: EndScreenModel,
    private val renderConfig: AdRenderConfig,
    private val featureConfig: AdFeatureConfig,
    private val externalLinkHandler: ExternalLinkHandler,
    private var tracker: EndScreenTracker = EndScreenTracker(),
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) : EndScreenController {

    private var renderer: EndScreenRenderer? = null

    private val _event = MutableSharedFlow<EndScreenEvent>()
    override val event: Flow<EndScreenEvent> = _event
    /**
     * Guards the click trackers so they fire at most once. resetCloseClickSizeRatio also sets it,
     * so after that call a click-through opens the URL without firing the trackers.
     */
    private var clickTracked: Boolean = false

    /**
     * Emits from a new coroutine so callers need not suspend. The flow has no replay, so an event
     * with no collector at that moment is lost, and after destroy cancels the scope nothing is
     * emitted.
     */
    private fun onEvent(event: EndScreenEvent) = scope.launch { _event.emit(event) }
    override fun attachRender(endScreenRenderer: EndScreenRenderer, lifecycle: Lifecycle) {
        endScreenRenderer.setInteractor(this)
        endScreenRenderer.registerLifeCycle(lifecycle)
        endScreenRenderer.applyLayoutConfig(renderConfig, featureConfig)
        this.renderer = endScreenRenderer
    }

    override suspend fun load() {
        this.renderer?.render(endScreen)
    }

    override suspend fun show() {
        this.renderer?.show()
    }

    /**
     * Reports NONE while no renderer is attached or after destroy.
     */
    override fun renderingState(): RenderState = renderer?.renderingState() ?: RenderState.NONE

    override fun resetCloseClickSizeRatio() {
        this.renderer?.adjustClickSizeRatioAfterClick()
        this.clickTracked = true
    }

    /**
     * Any exception is swallowed by runCatching, and the steps after the throwing one are skipped.
     */
    override fun destroy() {
        runCatching {
            scope.cancel()
            this.renderer?.destroy()
            renderer = null
        }
    }

    override fun onDismiss() {
        onEvent(EndScreenEvent.Dismiss)
    }

    override fun onDisplayed() {
        onEvent(EndScreenEvent.Displayed)
    }

    /**
     * Without a click-through URL this does nothing, so no trackers fire and no event is emitted.
     * With one, two clicks fire the trackers on the first click only, but both clicks open the URL
     * and emit ClickThrough.
     */
    override fun onClickThrough() {
        endScreen.clickThroughUrl?.let { clickUrl->
            if (!clickTracked) {
                this.tracker.track(endScreen.clickTrackers)
                clickTracked = true
            }

            externalLinkHandler.open(clickUrl)
            onEvent(EndScreenEvent.ClickThrough)
        }
    }

}
