/*
 * Tracks whether an attached web view is visible and what its layout bounds are, and publishes
 * both as state flows. attachView registers a layout listener and publishes the current visibility
 * at once. Each layout change cancels any pending update, so only the last change in a burst is
 * applied after 200 ms. destroy cancels the pending update and unregisters the listener.
 */
package io.voodoo.adn.sdk.internal.core.ad.mraid.helpers

import android.content.Context
import android.view.View
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.ui.BaseWebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class MraidViewVisualMetricsTracker(context: Context) : Destroyable {

  /**
   * Uses the Main dispatcher so the delayed updates read the view and write the flows on the UI
   * thread.
   */
  private val scope = CoroutineScope(Dispatchers.Main)

  private var webView: BaseWebView? = null
  private var updateJob: Job? = null

  // Debounces layout changes before publishing visibility and screen metrics
  private val layoutChangeListener =
      View.OnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
        updateJob?.cancel()
        updateJob = scope.launch {
          // Layout changes at 0 ms and 150 ms give one update at 350 ms, using the bounds from the
          // second change.
          delay(200)
          updateVisibility()
          updateRects(left, top, right, bottom)
        }
      }

  private val _visibilityEvent = MutableStateFlow(false)
  val visibilityEvent = _visibilityEvent as StateFlow<Boolean>

  private val _screenMetrics = MraidScreenMetrics(context.applicationContext)
  private val _screenMetricsEvent = MutableStateFlow(MraidScreenMetricsEvent(_screenMetrics))
  val screenMetricsEvent = _screenMetricsEvent as StateFlow<MraidScreenMetricsEvent>

  fun attachView(view: BaseWebView) {
    webView = view
    // Removing the listener first keeps a re-attached view from getting the same listener twice.
    kotlin.runCatching { webView?.removeOnLayoutChangeListener(layoutChangeListener) }
    webView?.addOnLayoutChangeListener(layoutChangeListener)
    updateVisibility()
  }

  override fun destroy() {
    updateJob?.cancel()
    webView?.removeOnLayoutChangeListener(layoutChangeListener)
  }

  private fun updateVisibility() {
    _visibilityEvent.value = isVisible()
  }

  fun screenMetrics(): MraidScreenMetrics {
    return _screenMetrics
  }

  fun isVisible(): Boolean {
    return webView?.visibility == View.VISIBLE
  }

  private fun updateRects(left: Int, top: Int, right: Int, bottom: Int) {
    _screenMetrics.updateRects(left, top, right, bottom)
    // A new wrapper is emitted because the metrics object is changed in place. The wrapper uses
    // identity equality, so StateFlow never treats an update as a duplicate and always delivers
    // it.
    _screenMetricsEvent.value = MraidScreenMetricsEvent(_screenMetrics)
  }

  internal class MraidScreenMetricsEvent(val value: MraidScreenMetrics)
}
