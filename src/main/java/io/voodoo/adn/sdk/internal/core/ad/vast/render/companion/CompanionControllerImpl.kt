/*
 * Sits between a CompanionRenderer view and the consumers of companion events. attachRender wires
 * the renderer to use this object as its interactor, and load, show and renderingState then
 * delegate to it; with no renderer attached they do nothing, and renderingState reports NONE.
 * Renderer callbacks come in through the CompanionInteractor methods, which fire VAST tracking on
 * the tracker and re-emit each callback as a VastCompanionEvent on a shared flow. The expected
 * order is attachRender, then load, then show, then destroy.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.companion

import androidx.lifecycle.Lifecycle
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastCompanionModel
import io.voodoo.adn.sdk.internal.core.ad.vast.tracker.CompanionVastTracker
import io.voodoo.adn.sdk.internal.core.shared.model.AdRenderConfig
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.core.shared.services.ExternalLinkHandler
import io.voodoo.adn.sdk.internal.domain.model.AdFeatureConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Controller for the Companion Creative;
 *
 * Handle render & UI event from its [CompanionRenderer]
 * Forward UI event to data & tracking consumer as [VastCompanionEvent]
 */
internal class CompanionControllerImpl(
    private val companion: VastCompanionModel,
    private val renderConfig: AdRenderConfig,
    private val featureConfig: AdFeatureConfig,
    private val externalLinkHandler: ExternalLinkHandler,
    private var tracker: CompanionVastTracker = CompanionVastTracker.from(companion),
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : CompanionController {

    private var renderer: CompanionRenderer? = null

    /**
     * With the default MutableSharedFlow settings there is no replay, so an event emitted while
     * nobody collects is lost.
     */
    private val _event = MutableSharedFlow<VastCompanionEvent>()
    override val event: Flow<VastCompanionEvent> = _event

    private var clickTracked = false

    /**
     * Each emission is launched on scope so that the synchronous interactor callbacks never
     * suspend; once destroy cancels scope, new launches do not run.
     */
    private fun onEvent(event: VastCompanionEvent): Job = scope.launch { _event.emit(event) }

    override fun attachRender(companionRenderer: CompanionRenderer, lifecycle: Lifecycle) {
        companionRenderer.setInteractor(this)
        companionRenderer.registerLifeCycle(lifecycle)
        companionRenderer.applyLayoutConfig(renderConfig)
        renderer = companionRenderer
    }

    /**
     * The elvis to Unit makes this a no-op when attachRender has not been called yet.
     */
    override suspend fun load() = renderer?.load(companion, featureConfig) ?: Unit

    override suspend fun show() = renderer?.show() ?: Unit

    override fun renderingState(): RenderState =
            renderer?.renderingState() ?: RenderState.NONE

    // Reset the click size ratio of the close / skip button
    // It might not be fully visible due to click effect on this button
    override fun resetCloseClickSizeRatio() {
        renderer?.adjustClickSizeRatioAfterClick()
        // Setting the flag here means a later onClickThrough skips tracker.trackClick until
        // destroy resets it.
        clickTracked = true
        tracker.clearClickTracking()
    }

    /**
     * Destroy this ad, remove any needed cleanup allocation e.g.:
     * Cancel coroutine
     */
    override fun destroy() = runCatching {
        // The scope cancel and the flag reset only run when a renderer is attached, and
        // runCatching swallows anything the renderer's destroy throws.
        renderer?.run {
            scope.cancel()
            destroy()

            clickTracked = false
        }
        renderer = null
    }.let { }

    override fun onDismiss() {
        onEvent(VastCompanionEvent.Dismiss)
    }

    override fun onError(error: String) {
        onEvent(VastCompanionEvent.Error(error))
    }

    override fun onDisplayed() {
        // The creative view is tracked before the Displayed event is emitted.
        tracker.trackCreativeView()
        onEvent(VastCompanionEvent.Displayed)
    }

    override fun onClickThrough() {
        // When there is no clickThroughUrl, a click does nothing at all: there is no tracking, no
        // link and no event.
        companion.clickThroughUrl?.let { url ->
            if (!clickTracked) {
                tracker.trackClick()
                clickTracked = true
            }
            externalLinkHandler.open(url)
            onEvent(VastCompanionEvent.ClickThrough)
        }
    }

    override fun onPrivacyClick() {
        // A privacy click only opens the fixed page and emits no event.
        externalLinkHandler.open("https://www.adnetwork.example/privacy")
    }
}
