/*
 * Bridges a linear video renderer to VAST tracking and to outward events. The renderer calls back
 * into the controller through the interactor methods. Each callback updates local state (play
 * state, position, skip and click flags), calls the matching tracker with the last known position,
 * and may emit an event on a main-thread scope. attachRender must run before show, because show
 * does nothing while no renderer is set. When a renderer is attached, destroy cancels the scope,
 * so events launched afterwards are not delivered.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.linear

import androidx.lifecycle.Lifecycle

import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastLinearModel
import io.voodoo.adn.sdk.internal.core.shared.model.AdRenderConfig
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import io.voodoo.adn.sdk.internal.core.shared.model.PlaybackProgress
import io.voodoo.adn.sdk.internal.core.shared.services.ExternalLinkHandler
import io.voodoo.adn.sdk.internal.core.ad.vast.tracker.IconVastTracker
import io.voodoo.adn.sdk.internal.core.ad.vast.tracker.LinearVastTracker
import io.voodoo.adn.sdk.internal.domain.model.AdFeatureConfig

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class LinearControllerImpl(
  private val linear: VastLinearModel,
  private val renderConfig: AdRenderConfig,
  private val featureConfig: AdFeatureConfig,
  private val externalLinkHandler: ExternalLinkHandler,
  private val tracker: LinearVastTracker = linear.tracking.run(LinearVastTracker::from),
  private val iconTracker: IconVastTracker = linear.icon.run(IconVastTracker::from),
  private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : LinearController {

  /**
   * Set by the first tracked click-through so that later clicks are not tracked again; destroy
   * resets it.
   */
  private var clickTracked: Boolean = false

  /**
   * Once onSkip sets this, progress updates and completion are ignored.
   */
  private var isSkipped: Boolean = false

  /**
   * Last position from a Position progress update, truncated to Int; every tracker call uses it as
   * its timestamp.
   */
  override var playerPositionMillis: Int = 0
    private set

  private var renderer: LinearRenderer? = null

  /**
   * With no replay and no buffer, emit waits for active collectors, and events sent while nobody
   * collects are dropped.
   */
  private val _event =
    MutableSharedFlow<VastLinearEvent>(replay = 0, extraBufferCapacity = 0)

  override val event: Flow<VastLinearEvent> = _event

  private val assetUri: String? = linear.networkMediaResource

  /**
   * Emits on the scope so that the non-suspending interactor callbacks can send events; returns
   * the launched Job.
   */
  private fun onEvent(event: VastLinearEvent): Job = scope.launch { _event.emit(event) }

  private val _isPlaying = MutableStateFlow(false)

  override val isPlaying: StateFlow<Boolean> = _isPlaying

  override fun attachRender(
    linearRender: LinearRenderer,
    lifecycle: Lifecycle,
  ) {
    linearRender.setInteractor(this)
    linearRender.registerLifeCycle(lifecycle)
    linearRender.applyLayoutConfig(renderConfig, featureConfig)
    // Stored only after all wiring is done, so show stays a no-op until attachRender has finished.
    renderer = linearRender
  }

  override suspend fun show() {
    renderer?.show(linear)
  }

  /**
   * Failures from cancel or teardown are swallowed and Unit is returned; with no renderer only the
   * reference is cleared and the scope stays active.
   */
  override fun destroy() = runCatching {
    renderer
      ?.let {
        scope.cancel()
        it.destroy()
        clickTracked = false
      }
    renderer = null
  }.getOrDefault(Unit)

  override fun onMuteChange(mute: Boolean) {
    when (mute) {
      true -> tracker.trackMute(playerPositionMillis, assetUri)
      false -> tracker.trackUnMute(playerPositionMillis, assetUri)
    }
  }

  override fun onIconClick() {
    // Without an icon or its click URL, nothing is tracked and no link opens.
    val clickThroughUrl = linear.icon?.clickThroughUrl ?: return
    iconTracker.trackClick(playerPositionMillis, assetUri)
    externalLinkHandler.open(clickThroughUrl)
  }

  override fun onIconDisplayed() = iconTracker.trackView(playerPositionMillis, assetUri)

  override fun onPrivacyClick() = externalLinkHandler.open("https://www.adnetwork.example/privacy")

  override fun onSkip() {
    // Set before tracking so that the following progress and completion callbacks are skipped.
    isSkipped = true
    tracker.trackSkip(playerPositionMillis, assetUri)
    onEvent(VastLinearEvent.Skip)
  }

  override fun onIsPlaying(isPlaying: Boolean) {
    // Any true value, even the first, is tracked as resume; false is tracked as pause.
    _isPlaying.value = isPlaying
    when (isPlaying) {
      true -> tracker.trackResume(playerPositionMillis, assetUri)
      false -> tracker.trackPause(playerPositionMillis, assetUri)
    }
  }

  override fun onError(error: String?) {
    onEvent(VastLinearEvent.Error(error))
  }

  override fun onDisplayed() {
    onEvent(VastLinearEvent.Displayed)
  }

  override fun onClickThrough(clickCoordinate: ClickCoordinate?) {
    // Without a click URL nothing is tracked, opened or emitted.
    val clickThroughUrl = linear.clickThroughUrl ?: return
    // The click is tracked only once, but every click opens the link
    when (clickTracked) {
      true -> {
        // do nothing
      }

      else -> {
        tracker.trackClick(playerPositionMillis, assetUri)
        clickTracked = true
      }
    }
    externalLinkHandler.open(clickThroughUrl)
    onEvent(VastLinearEvent.ClickThrough(clickCoordinate))
  }

  override fun onProgress(progress: PlaybackProgress?) {
    when (progress) {
      // Null progress is ignored.
      null -> {}
      is PlaybackProgress.Finished -> {
        handleCompletion()
      }

      is PlaybackProgress.Position -> {
        handleProgress(progress)
      }
    }
  }

  private fun handleCompletion() {
    // Skipped ads never emit Complete.
    if (!isSkipped) {
      onEvent(VastLinearEvent.Complete)
      isSkipped = false
    }
  }

  private fun handleProgress(progress: PlaybackProgress.Position) {
    if (!isSkipped) {
      // Example: position 5000 of 20000 ms is tracked as 5000 and 20000; the stored position
      // changes only after this tracking call, and later tracker calls then use 5000.
      val currentPosition = progress.currentPositionMillis.toInt()
      val totalDuration = progress.totalDurationMillis.toInt()
      tracker.trackProgress(assetUri, currentPosition, totalDuration)
      playerPositionMillis = currentPosition
    }
  }
}
