/*
 * Drives one companion: it passes itself to the renderer as the callback target, forwards load and
 * show to it, and turns renderer callbacks into tracking calls, external link opens and flow
 * events. Events are emitted from coroutines on a main-dispatcher scope, which destroy cancels
 * before releasing the renderer.
 */
package io.voodoo.adn.xenoss.internal.vast.render.companion

import io.voodoo.adn.xenoss.internal.VastOptions
import io.voodoo.adn.xenoss.internal.utils.ExternalLinkHandler
import io.voodoo.adn.xenoss.internal.vast.render.Companion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class CompanionControllerImpl(
    private val companion: Companion,
    private val renderer: CompanionRenderer,
    private val externalLinkHandler: ExternalLinkHandler,
    private val vastOptions: VastOptions,
) : CompanionController {
    /**
     * Runs before the properties declared below are initialized, because Kotlin runs initializers
     * in declaration order.
     */
    init {
        renderer.init(vastOptions, this)
    }

    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * With no replay or buffer, emit waits until current collectors take the event, and an event
     * emitted with no collector is lost.
     */
    private val _event = MutableSharedFlow<CompanionControllerEvent>()
    override val event: Flow<CompanionControllerEvent> = _event

    private var tracker = CompanionVastTracker.from(companion)

    /**
     * Launching keeps the callbacks non-suspending; the returned Job is not awaited.
     */
    private fun onEvent(event: CompanionControllerEvent): Job = scope.launch { _event.emit(event) }

    override suspend fun load() {
        renderer.load(companion)
    }

    override suspend fun show() {
        renderer.show()
    }

    /**
     * Reacts to a click on the linear ad by adjusting the renderer's click sizing and clearing the
     * tracker's click tracking.
     */
    override fun onLinearClickThrough() {
        renderer.forceClickSizeRatioAfterClick()
        tracker.clearClickTracking()
    }

    override fun destroy() {
        scope.cancel()
        renderer.destroy()
    }

    override fun onDismiss() {
        onEvent(CompanionControllerEvent.Dismiss)
    }

    override fun onError(error: String?) {
        onEvent(CompanionControllerEvent.Error(error))
    }

    override fun onDisplayed() {
        tracker.trackCreativeView()
        onEvent(CompanionControllerEvent.Displayed)
    }

    override fun onClickThrough() {
        // Without a click-through URL the click does nothing: no tracking, no link, no event.
        companion.clickThroughUrl?.let {
            tracker.trackClick()
            externalLinkHandler.open(it)
            onEvent(CompanionControllerEvent.ClickThrough)
        }
    }

    override fun onPrivacyClick() {
        // Opens the privacy link only when the options supply one, with no tracking or event.
        vastOptions.privacyUrl?.let {
            externalLinkHandler.open(it)
        }
    }
}
