/*
 * Drives one VAST ad through its stages. The linear video plays first, then an optional companion,
 * then an optional end screen, and each child controller's events become VastAdControllerEvent
 * emissions and tracker calls. Coroutines on the main dispatcher collect the children's event
 * flows. Video completion, skip or error moves on to the companion, and a companion dismissal
 * moves on to the end screen or, without one, to a Dismiss event. The linearShown and
 * companionShown flags keep each stage from starting twice, and destroy cancels the scope and
 * tears down every child.
 */
package io.voodoo.adn.xenoss.internal.vast.render.ad

import io.voodoo.adn.sdk.internal.core.ad.endscreen.render.EndScreenController
import io.voodoo.adn.sdk.internal.core.ad.endscreen.render.EndScreenEvent
import androidx.annotation.VisibleForTesting
import io.voodoo.adn.xenoss.internal.VastOptions
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastError
import io.voodoo.adn.xenoss.internal.vast.render.Ad
import io.voodoo.adn.xenoss.internal.vast.render.companion.CompanionController
import io.voodoo.adn.xenoss.internal.vast.render.companion.CompanionControllerEvent
import io.voodoo.adn.xenoss.internal.vast.render.linear.LinearController
import io.voodoo.adn.xenoss.internal.vast.render.linear.LinearControllerEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class VastAdControllerImpl(
    ad: Ad,
    private val linearController: LinearController,
    private val companionController: CompanionController?,
    private val vastOptions: VastOptions,
    private val endScreenController: EndScreenController? = null,
) : VastAdController {

    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * With no replay, events emitted while nothing collects event are lost.
     */
    private val _event = MutableSharedFlow<VastAdControllerEvent>()
    override val event: Flow<VastAdControllerEvent> = _event

    /**
     * Impression and close URLs fire at most once each, while error URLs fire on every trackError
     * call.
     */
    internal val tracker = VastAdTracker(
        impressions = ad.impressionTracking,
        close = ad.linear.tracking.closeLinear,
        errors = ad.errorTracking
    )

    private var linearShown = false
    /**
     * Set on the first request, so Error, Skip and Complete together show the companion at most
     * once.
     */
    private var companionShown = false
    /**
     * Read by onComplete: with forceSkip on, the companion follows a completed video only if the
     * video was clicked.
     */
    private var linearClicked = false

    init {
        scope.launch {
            linearController.event.collect { event ->
                when (event) {
                    LinearControllerEvent.Complete -> onComplete()
                    is LinearControllerEvent.Error -> {
                        tracker.trackError(VastError.VastLinearError)
                        onEvent(VastAdControllerEvent.Error(AssetType.VAST_MAIN, event.message))
                        // A failed video still moves on to the companion, or to dismissal when
                        // there is none.
                        showCompanion()
                    }
                    LinearControllerEvent.Skip -> {
                        onEvent(VastAdControllerEvent.Skip)
                        showCompanion()
                    }
                    LinearControllerEvent.Displayed -> onImpression()
                    is LinearControllerEvent.ClickThrough -> onLinearClickThrough(event.clickCoordinate)
                }
            }
        }
        if (companionController != null) {
            scope.launch {
                companionController.event.collect { event ->
                    when (event) {
                        is CompanionControllerEvent.Error -> {
                            tracker.trackError(VastError.VastCompanionError)
                            onEvent(VastAdControllerEvent.Error(AssetType.VAST_COMPANION, event.message))
                        }
                        is CompanionControllerEvent.ClickThrough -> onEvent(VastAdControllerEvent.ClickThrough(AssetType.VAST_COMPANION))
                        CompanionControllerEvent.Displayed -> onImpression()
                        CompanionControllerEvent.Dismiss -> {
                            tracker.trackClose()
                            // Close URLs fire first, and Dismiss is emitted only when no end
                            // screen takes over.
                            if (!showEndScreen()) onEvent(VastAdControllerEvent.Dismiss)
                        }
                    }
                }
            }
        }
    }

    init {
        if (endScreenController != null) {
            scope.launch {
                endScreenController.event.collect { event ->
                    when (event) {
                        EndScreenEvent.ClickThrough -> onEvent(VastAdControllerEvent.ClickThrough(AssetType.END_SCREEN))
                        EndScreenEvent.Displayed -> onImpression()
                        EndScreenEvent.Dismiss -> onEvent(VastAdControllerEvent.Dismiss)
                    }
                }
            }
        }
    }

    /**
     * Each event is emitted from its own coroutine, so callers need not suspend, and after destroy
     * cancels the scope nothing more is emitted.
     */
    internal fun onEvent(event: VastAdControllerEvent) = scope.launch { _event.emit(event) }

    private suspend fun showLinear() {
        if (linearShown) return
        linearShown = true
        // The companion and end screen load only after linearController.show returns.
        scope.launch {
            linearController.show()
            companionController?.load()
            endScreenController?.load()
        }
    }

    @VisibleForTesting
    internal suspend fun showCompanion() {
        if (companionShown) return
        companionShown = true
        scope.launch {
            if (companionController == null) {
                onDismiss()
            } else {
                companionController.show()
                // The video is torn down only after the companion's show has returned.
                linearController.destroy()
            }
        }
    }

    override suspend fun show() {
        showLinear()
    }

    override fun destroy() {
        // Cancelling first stops the collectors before the children are destroyed, and the
        // cancelled scope starts no new work afterwards.
        scope.cancel()
        linearController.destroy()
        companionController?.destroy()
        endScreenController?.destroy()
        linearShown = false
        companionShown = false
    }

    @VisibleForTesting
    internal fun onImpression() {
        // trackImpression is true only on its first call with non-null URLs, so whichever stage
        // displays first raises the single Impression event, and null URLs mean it is never
        // raised.
        if (tracker.trackImpression()) {
            onEvent(VastAdControllerEvent.Impression)
        }
    }

    @VisibleForTesting
    internal suspend fun onComplete() {
        onEvent(VastAdControllerEvent.Complete)
        val shouldShowCompanion = when {
            // Example: forceSkip true with linearClicked false gives false, so nothing further is
            // shown from here, while a click or forceSkip off lets the companion follow.
            vastOptions.forceSkip && !linearClicked -> false
            else -> true
        }
        if (shouldShowCompanion) {
            showCompanion()
        }
    }

    private fun onDismiss() {
        // Otherwise the companion, if any, is destroyed and Dismiss is emitted.
        if (showEndScreen()) return
        companionController?.destroy()
        onEvent(VastAdControllerEvent.Dismiss)
    }

    /**
     * After the video and its companion comes the end screen, when there is one; false without.
     */
    private fun showEndScreen(): Boolean {
        val endScreen = endScreenController ?: return false
        // Returns true at once, and later the end screen shows, EndScreenShown is emitted and both
        // earlier stages are destroyed, in that order.
        scope.launch {
            endScreen.show()
            onEvent(VastAdControllerEvent.EndScreenShown)
            companionController?.destroy()
            linearController.destroy()
        }
        return true
    }

    @VisibleForTesting
    internal fun onLinearClickThrough(clickCoordinate: ClickCoordinate?) {
        // Set before anything else so a later Complete sees the click.
        linearClicked = true
        onEvent(VastAdControllerEvent.ClickThrough(AssetType.VAST_MAIN, clickCoordinate))
        companionController?.onLinearClickThrough()
    }
}
