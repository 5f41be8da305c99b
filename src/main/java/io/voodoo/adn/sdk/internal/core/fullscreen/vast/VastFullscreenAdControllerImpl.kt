/*
 * Loads a VAST ad on the IO dispatcher, builds creative controllers for its main linear video,
 * secondary companion and end screen, and then runs them in sequence: linear first, then the
 * companion, then the end screen or a dismissal. After a successful load, attachRenders hands each
 * controller its view and starts collecting its event flow on the shared scope. Those events drive
 * the internal show and error methods, and the results are re-emitted on one public flow. Boolean
 * flags make each display stage run at most once per controller instance.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.vast

import android.content.Context
import androidx.lifecycle.Lifecycle
import io.voodoo.adn.sdk.internal.core.ad.endscreen.render.EndScreenEvent
import io.voodoo.adn.sdk.internal.core.ad.endscreen.render.EndScreenRenderer
import io.voodoo.adn.sdk.internal.core.ad.vast.helpers.VastAdLoader
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastError.VastCompanionError
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastError.VastLinearError
import io.voodoo.adn.sdk.internal.core.ad.vast.render.VastAdCreativeControllers
import io.voodoo.adn.sdk.internal.core.ad.vast.render.companion.CompanionRenderer
import io.voodoo.adn.sdk.internal.core.ad.vast.render.companion.VastCompanionEvent
import io.voodoo.adn.sdk.internal.core.ad.vast.render.linear.LinearRenderer
import io.voodoo.adn.sdk.internal.core.ad.vast.render.linear.VastLinearEvent
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastAdModel
import io.voodoo.adn.sdk.internal.core.ad.vast.tracker.VastTracker
import io.voodoo.adn.sdk.internal.core.fullscreen.vast.VastFullscreenAdEvent.AdTransition
import io.voodoo.adn.sdk.internal.core.fullscreen.vast.VastFullscreenAdEvent.ClickThrough
import io.voodoo.adn.sdk.internal.core.fullscreen.vast.VastFullscreenAdEvent.Complete
import io.voodoo.adn.sdk.internal.core.fullscreen.vast.VastFullscreenAdEvent.Dismiss
import io.voodoo.adn.sdk.internal.core.fullscreen.vast.VastFullscreenAdEvent.EndScreenShown
import io.voodoo.adn.sdk.internal.core.fullscreen.vast.VastFullscreenAdEvent.Error
import io.voodoo.adn.sdk.internal.core.fullscreen.vast.VastFullscreenAdEvent.Impression
import io.voodoo.adn.sdk.internal.core.shared.model.AdRenderConfig
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.services.ExternalLinkHandler
import io.voodoo.adn.sdk.internal.domain.model.AdInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The defaults build every collaborator from the context. The scope runs on the main dispatcher,
 * so event handling and flag updates happen on the main thread.
 */
class VastFullscreenAdControllerImpl(
    private val context: Context,
    private val parameters: AdInfo,
    private val externalLinkHandler: ExternalLinkHandler = ExternalLinkHandler(context),
    private val loader: VastAdLoader = VastAdLoader(context),
    private val tracker: VastTracker = VastTracker(),
    private val creativeControllers: VastAdCreativeControllers = VastAdCreativeControllers(),
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : VastFullscreenAdController {

    private var ad: VastAdModel? = null

    /**
     * This is a MutableSharedFlow with no replay or buffer, so an event emitted while nothing
     * collects `event` is lost.
     */
    private val _event = MutableSharedFlow<VastFullscreenAdEvent>()

    /**
     * These one-shot guards stop repeated calls from re-running a stage.
     */
    private var linearShown = false
    private var companionShown = false
    private var endScreenShown = false
    private var linearClicked = false
    private var impressionTracked = false

    override val event: Flow<VastFullscreenAdEvent> = _event

    /**
     * Emitting through a launched coroutine lets non-suspending callers publish events. Once the
     * scope is cancelled, nothing is emitted.
     */
    internal fun onEvent(event: VastFullscreenAdEvent) = scope.launch {
        _event.emit(event)
    }

    override suspend fun load(): Result<Unit, String> {
        // Clearing the ad first makes canShow false during a reload and after a failed load.
        ad = null
        val result = withContext(Dispatchers.IO) { loader.invoke(parameters.content()) }
        return when (result) {
            is Result.Failure -> Result.Failure(result.stringValue())
            is Result.Success -> {
                createCreativeControllers(result.value)
                Result.Success(Unit)
            }
        }
    }

    private fun createCreativeControllers(ad: VastAdModel) {
        creativeControllers.build(
            parameters = parameters,
            ad = ad,
            renderConfig = AdRenderConfig.build(parameters),
            featureConfig = parameters.featureConfig(),
            externalLinkHandler = externalLinkHandler,
        )
        // The ad is stored only after the controllers are built, so canShow turns true only once
        // there is something to attach.
        this.ad = ad
    }

    override fun attachRenders(
        linearRender: LinearRenderer,
        companionRenderer: CompanionRenderer,
        endScreenRenderer: EndScreenRenderer,
        lifecycle: Lifecycle
    ) {
        // A null controller means the ad has no such creative, so its renderer is ignored and no
        // observer is started.
        creativeControllers.main()?.apply {
            this.attachRender(linearRender, lifecycle)
            observeLinearEvents(this.event)
        }
        creativeControllers.secondary()?.apply {
            this.attachRender(companionRenderer, lifecycle)
            observeCompanionEvents(this.event)
        }
        creativeControllers.endScreen()?.apply {
            this.attachRender(endScreenRenderer, lifecycle)
            observeEndScreenEvents(this.event)
        }
    }

    override fun adOrientation(): Int? =
        parameters.orientation()

    override fun canShow(): Boolean =
        ad != null

    private fun observeLinearEvents(events: Flow<VastLinearEvent>) {
        scope.launch(block = VastFullscreenAdControllerImplObserveLinearEventsClosure(events, this))
    }

    private fun observeCompanionEvents(events: Flow<VastCompanionEvent>) {
        scope.launch(block = VastFullscreenAdControllerImplObserveCompanionEventsClosure(events, this))
    }

    private fun observeEndScreenEvents(events: Flow<EndScreenEvent>) {
        scope.launch(block = VastFullscreenAdControllerImplObserveEndScreenEventsClosure(events, this))
    }

    internal suspend fun showLinear() {
        if (linearShown) return
        linearShown = true
        // The companion and end screen are loaded after main().show() returns inside this
        // coroutine, so they are ready before the transitions below.
        scope.launch {
            creativeControllers.main()?.show()
            // load the companion
            creativeControllers.secondary()?.load()
            // load the end-screen
            creativeControllers.endScreen()?.load()
        }
    }

    internal suspend fun showCompanion(autoTransition: Boolean) {
        if (companionShown) return
        companionShown = true
        // Worked cases: with no companion the state is null, so the end screen is shown and no
        // AdTransition is sent. A FAIL state also falls to the end screen, but AdTransition still
        // reports FAIL.
        val companionState = creativeControllers.secondary()?.renderingState()
        if (companionState == null || companionState == RenderState.FAIL) {
            showEndScreen()
        } else {
            scope.launch {
                creativeControllers.secondary()?.show()
                // The linear controller is destroyed only after the companion has been asked to
                // show.
                creativeControllers.main()?.destroy()
            }
        }
        if (companionState != null)
            onEvent(AdTransition(autoTransition, companionState))
    }

    internal suspend fun showEndScreen() {
        if (endScreenShown) return
        endScreenShown = true
        // Despite its name, this holds the end-screen controller itself, not its state.
        val endScreenState = creativeControllers.endScreen()
        if (endScreenState != null) {
            scope.launch(block = VastFullscreenAdControllerImplShowEndScreenClosure2(endScreenState))
            onEvent(EndScreenShown(endScreenState.renderingState()))
        } else onDismiss()
    }

    override suspend fun show() {
        showLinear()
    }

    internal fun onImpression() {
        val state = ad
        // An impression needs a loaded ad and a non-empty tracking list. It is tracked and
        // reported at most once.
        val events = state?.impressionTracking ?: return
        if (impressionTracked) return
        if (events.isEmpty()) return
        impressionTracked = true
        tracker.track(events)
        onEvent(Impression)
    }

    internal suspend fun onComplete() {
        onEvent(Complete)
        // Completion always emits Complete, but it moves on to the companion only when
        // canAutoTransition allows it.
        if (canAutoTransition()) showCompanion(true)
    }

    private fun canAutoTransition() =
        parameters.layoutConfig().forceSkip == false || linearClicked

    internal fun onDismiss() {
        creativeControllers.destroy()
        onEvent(Dismiss)
    }

    internal fun onLinearClickThrough(clickCoordinate: ClickCoordinate) {
        linearClicked = true
        onEvent(ClickThrough(AssetType.VAST_MAIN, clickCoordinate))
        // A linear click counts toward canAutoTransition and also resets the companion's
        // close-click size ratio.
        creativeControllers.secondary()?.resetCloseClickSizeRatio()
    }

    internal suspend fun onLinearError(error: VastLinearEvent.Error) {
        ad?.errorTracking?.let {
            tracker.track(it, VastLinearError)
        }
        onEvent(Error(AssetType.VAST_MAIN, error.message))

        // automatically switch to companion
        showCompanion(true)
    }

    /**
     * A companion error is tracked and reported only. It does not advance to the end screen.
     */
    internal fun onCompanionError(error: VastCompanionEvent.Error) {
        ad?.errorTracking?.let {
            tracker.track(it, VastCompanionError)
        }
        onEvent(Error(AssetType.VAST_COMPANION, error.message))
    }

    override fun destroy() {
        // Destroy the coroutine scope, resources, and internal state
        scope.cancel()
        creativeControllers.destroy()
        linearShown = false
        companionShown = false
        linearClicked = false
        impressionTracked = false
    }
}
