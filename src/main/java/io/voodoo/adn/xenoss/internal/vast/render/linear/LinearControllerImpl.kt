/*
 * Drives one linear VAST ad by handing itself to the renderer as the interactor and turning the
 * renderer's callbacks into VAST tracking calls, external link opens and events on a shared flow.
 * Position arrives through onProgress and is cached, so later mute, skip, click, pause and icon
 * tracking reports the latest known position. Pause and resume tracking follows the isPlaying
 * state flow rather than onIsPlaying itself. A skip flag stops progress tracking and the Complete
 * event until a Finished progress clears it. destroy cancels the main-thread scope, which ends
 * both the state observer and pending emits.
 */
package io.voodoo.adn.xenoss.internal.vast.render.linear

import io.voodoo.adn.xenoss.internal.VastOptions
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import io.voodoo.adn.xenoss.internal.utils.ExternalLinkHandler
import io.voodoo.adn.xenoss.internal.vast.render.Linear
import io.voodoo.adn.sdk.internal.core.shared.model.PlaybackProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class LinearControllerImpl(
    private val linear: Linear,
    private val renderer: LinearRenderer,
    private val externalLinkHandler: ExternalLinkHandler,
    private val vastOptions: VastOptions
) : LinearController {
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * No replay and no buffer: events emitted while nothing collects are dropped, and an emit
     * waits until current collectors take it.
     */
    private val _event = MutableSharedFlow<LinearControllerEvent>()
    override val event: Flow<LinearControllerEvent> = _event
    private val assetUri: String? = linear.networkMediaResource
    private val tracker = LinearVastTracker.from(linear.tracking)
    private val iconTracker = IconVastTracker(linear.icon?.clickTracking, linear.icon?.viewTracking)
    private var positionMillis: Int = 0
    private val _isPlaying = MutableStateFlow(false)
    override val isPlaying: StateFlow<Boolean> = _isPlaying
    override val playerPositionMillis: Int get() = positionMillis
    private var isSkipped = false

    init {
        // Registers this object as the renderer's interactor inside the constructor, so callbacks
        // can arrive before show is called.
        renderer.init(vastOptions, this)
        // The collector first sees the value current when it starts, false unless onIsPlaying
        // already ran, so a pause can be tracked at start. Repeated equal values are conflated, so
        // only real play/pause changes are tracked.
        isPlaying.onEach { playing ->
            if (playing) {
                tracker.trackResume(playerPositionMillis, assetUri)
            } else {
                tracker.trackPause(playerPositionMillis, assetUri)
            }
        }.launchIn(scope)
    }

    /**
     * Emits on a new coroutine so the non-suspending callbacks return at once; after destroy the
     * launch no longer runs.
     */
    private fun onEvent(event: LinearControllerEvent) = scope.launch {
        _event.emit(event)
    }

    override suspend fun show() {
        renderer.show(linear)
    }

    /**
     * Cancels the scope before tearing down the renderer, so no observer or emit outlives it.
     */
    override fun destroy() {
        scope.cancel()
        renderer.destroy()
    }

    override fun onMuteChange(mute: Boolean) {
        if (mute) {
            tracker.trackMute(playerPositionMillis, assetUri)
        } else {
            tracker.trackUnMute(playerPositionMillis, assetUri)
        }
    }

    override fun onIconClick() {
        linear.icon?.let { icon ->
            val clickThroughUrl = icon.clickThroughUrl
            // Without an icon click-through URL, nothing is tracked and no link opens.
            if (clickThroughUrl != null) {
                iconTracker.trackClick(playerPositionMillis, assetUri)
                externalLinkHandler.open(clickThroughUrl)
            }
        }
    }

    override fun onIconDisplayed() {
        iconTracker.trackView(playerPositionMillis, assetUri)
    }

    override fun onPrivacyClick() {
        vastOptions.privacyUrl?.let {
            externalLinkHandler.open(it)
        }
    }

    override fun onSkip() {
        // Set before tracking so every later progress update is left untracked and the ending
        // fires no Complete event.
        isSkipped = true
        tracker.trackSkip(playerPositionMillis, assetUri)
        onEvent(LinearControllerEvent.Skip)
    }

    override fun onIsPlaying(isPlaying: Boolean) {
        _isPlaying.value = isPlaying
    }

    override fun onError(error: String?) {
        onEvent(LinearControllerEvent.Error(error))
    }

    override fun onDisplayed() {
        onEvent(LinearControllerEvent.Displayed)
    }

    /**
     * When the linear has no click-through URL, the click is neither tracked nor emitted.
     */
    override fun onClickThrough(clickCoordinate: ClickCoordinate?) {
        linear.clickThroughUrl?.let {
            tracker.trackClick(playerPositionMillis, assetUri)
            externalLinkHandler.open(it)
            onEvent(LinearControllerEvent.ClickThrough(clickCoordinate))
        }
    }

    override fun onProgress(progress: PlaybackProgress?) {
        if (progress == null) return
        // For example, Position 12500 of 30000 gives (12500, 30000), while Finished with a 30000
        // duration gives (30000, 30000), so the final report always shows full completion.
        val (positionMillis, durationMillis) = when (progress) {
            is PlaybackProgress.Position -> Pair(
                progress.currentPositionMillis.toInt(),
                progress.totalDurationMillis.toInt()
            )

            is PlaybackProgress.Finished -> {
                val duration = progress.totalDurationMillis.toInt()
                Pair(duration, duration)
            }
        }
        // Cached first so that mute, skip and click calls made after this one use the new
        // position.
        this.positionMillis = positionMillis
        if (!isSkipped) {
            tracker.trackProgress(assetUri, positionMillis, durationMillis)
        }
        if (progress is PlaybackProgress.Finished) {
            if (!isSkipped) {
                onEvent(LinearControllerEvent.Complete)
            }
            // Cleared only on Finished, so progress from any later playback is tracked again.
            isSkipped = false
        }
    }

}
