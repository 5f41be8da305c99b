/*
 * Reports, once per tracked view, that a native ad view has stayed visible on screen for a
 * required time. A shared list, guarded by synchronizing on itself, keeps one holder per view, and
 * starting tracking for a view first stops any holder it already has. Each holder hooks the view's
 * pre-draw pass and checks visibility on the main thread at a fixed interval. While the view is
 * visible, a timer runs for the required on-screen time; the callback fires from release() only if
 * that much time has elapsed.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.helpers

import android.view.View
import android.view.ViewTreeObserver
import io.voodoo.adn.sdk.internal.core.ad.nativead.model.NativeAdVisibilityParams
import io.voodoo.adn.xenoss.internal.ui.isVisibleOnScreen
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class NativeAdVisibilityTracker {
  companion object {

    private const val TAG = "VisibilityTracker"
    /**
     * Delay in milliseconds between a visibility check being scheduled and running.
     */
    private const val CHECK_INTERVAL_MS: Long = 800

    private val holders = mutableListOf<TrackingHolder>()

    fun startTracking(
      view: View,
      visibilityParams: NativeAdVisibilityParams,
      callback: Listener
    ) {
      runCatching {
        synchronized(holders) {
          // Stopping first keeps at most one holder per view, so tracking the same view again
          // restarts from scratch.
          stopTracking(view)
          TrackingHolder(view, visibilityParams, callback).also {
            holders.add(it)
            it.start()
          }
        }
      }
    }

    fun stopTracking(view: View) {
      runCatching {
        synchronized(holders) {
          // Matches holders whose weakly held view is this view; holders whose view has been
          // collected never match here.
          holders.filter { it.viewReference.get() == view }.also { holdersList ->
            holders.removeAll(holdersList)
            holdersList.forEach { tracker -> tracker.release() }
          }
        }
      }
    }
  }

  private class TrackingHolder(
    view: View,
    private val params: NativeAdVisibilityParams,
    private val callback: Listener,
  ) {

    val viewReference = WeakReference(view)
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    private var id = view.tag
    private var isShownTracked = false
    private var isFinishedTracked = false
    private var isFinishedRequested = false
    private var isCheckerScheduled = false
    private var lastShownTimeMs = 0L

    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    private var visibilityChecker: Job? = null
    private var completionChecker: Job? = null

    fun start() {
      trackedView()?.also {
        preDrawListener = ViewTreeObserver.OnPreDrawListener {
          scheduleVisibilityChecker()
          // Returning true lets the draw proceed; the listener only triggers polling.
          true
        }
        it.viewTreeObserver.addOnPreDrawListener(preDrawListener)
      } ?: run {
        // The view is already gone, so the holder removes itself without tracking.
        release()
      }
    }

    fun release() {
      trackedView()?.also {
        // The completion check runs before teardown, so the callback can fire only while the view
        // is still reachable.
        checkIfTrackingCompleted()
        it.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
      }
      visibilityChecker?.cancel()
      completionChecker?.cancel()
      synchronized(holders) { holders.remove(this) }
    }

    fun trackedView(): View? {
      return viewReference.get()
    }

    private fun scheduleVisibilityChecker() {
      // Many pre-draw calls within one interval collapse into a single pending check.
      if (isCheckerScheduled) {
        return
      }
      isCheckerScheduled = true
      visibilityChecker =
        scope.launch {
          delay(CHECK_INTERVAL_MS)
          // On false, the next check is scheduled at once, so polling continues every interval
          // even without further redraws.
          if (!checkVisibility()) {
            isCheckerScheduled = false
            scheduleVisibilityChecker()
          }
        }
    }

    // Returns true once tracking of this view is over and no further checks are needed.
    private suspend fun checkVisibility(): Boolean {
      val view = trackedView()
      if (view == null) {
        release()
        return true
      }
      if (isShownTracked && isFinishedTracked) {
        release()
        return true
      }
      val isVisible =
        view.isVisibleOnScreen(
          params.visibilityPercent,
          params.ignoreWindowFocus
        )
      if (isVisible) {
        isShownTracked = true
        scheduleTrackingCompletionCheck()
      } else {
        // Losing visibility resets the timer, so the on-screen time must be continuous.
        isFinishedRequested = false
        lastShownTimeMs = 0
        completionChecker?.cancel()
      }
      return false
    }

    private suspend fun scheduleTrackingCompletionCheck() {
      // Only one completion timer runs at a time; a new one starts only after visibility was lost
      // and regained.
      if (isFinishedTracked || isFinishedRequested) {
        return
      }
      isFinishedRequested = true
      lastShownTimeMs = System.currentTimeMillis()
      completionChecker = scope.launch {
        delay(params.requiredOnScreenTime)
        release()
      }
    }

    private fun checkIfTrackingCompleted() {
      if (isFinishedTracked || !isFinishedRequested) {
        return
      }
      // Check if time show is correct and completed
      val curTime = System.currentTimeMillis()
      // With a required time of 1000 ms and lastShownTimeMs at 0, a release at 999 returns here,
      // while a release at 1000 passes and fires the callback.
      if (curTime - lastShownTimeMs < params.requiredOnScreenTime) {
        return
      }
      isFinishedTracked = true
      callback.onViewVisibilityTracked()
    }
  }

  interface Listener {
    fun onViewVisibilityTracked()
  }
}
