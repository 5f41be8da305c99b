/*
 * Shows a full-screen web-stream ad by passing a controller to an activity through
 * companion-object fields, because the Intent that starts the activity carries no data. showAd
 * stores the controller and orientation, listens on the shared event flow, then starts the
 * activity. onCreate reads those fields, attaches the controller's view and relays the
 * controller's events into the same flow. A Dismiss event ends both sides: the activity finishes
 * itself, and showAd's listener clears the stored controller and activity.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.webstream

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import io.voodoo.adn.R
import io.voodoo.adn.xenoss.internal.ui.attachViewWithMatchParent
import io.voodoo.adn.xenoss.internal.utils.disableBackPressed
import io.voodoo.adn.xenoss.internal.utils.hideSystemUI
import io.voodoo.adn.xenoss.internal.utils.setOrientation
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class WebStreamActivity : AppCompatActivity() {
    private val scope = CoroutineScope(Dispatchers.Main)

    private var adController: WebStreamFullscreenAdController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        weakActivity = this

        // If showAd did not run first, or its listener has already cleared the controller, there
        // is nothing to show, so the activity closes at once.
        val adController = webStreamAdController
        if (adController == null) {
            Log.d("WebStreamActivity", "Couldn't create ad : missing data in Intent")
            finish()
            return
        }

        hideSystemUI()
        disableBackPressed()
        setOrientation(webStreamAdOrientation)

        setContentView(R.layout.adn__activity_webstreamad)

        adController.registerLifeCycle(lifecycle)
        attachAdView(adController.adView())

        this.adController = adController

        // Events are re-emitted into the companion flow that showAd reads; that flow has no replay
        // or buffer, so an event emitted while nothing is collecting is lost.
        adController.event.onEach { event ->
            currentAdEvents.emit(event)
            if (event.isDismiss()) finish()
        }.launchIn(scope)

        scope.launch {
            adController.show()
        }
    }

    /**
     * Cleanup runs on each call to finish, which can come from this activity's Dismiss handling
     * and from showAd's finally block; runCatching keeps a cleanup failure from reaching the
     * caller.
     */
    override fun finish() {
        super.finish()
        runCatching {
            detachAdView()
            adController?.destroy()
            scope.cancel()
        }
    }

    /**
     * System bars are hidden again each time the window regains focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) hideSystemUI()
    }

    private fun attachAdView(adView: View) {
        val adViewContainer = findViewById<ViewGroup>(R.id.adn__webStreamAdRender)
        adViewContainer.attachViewWithMatchParent(adView)
    }

    private fun detachAdView() {
        val adViewContainer = findViewById<ViewGroup>(R.id.adn__webStreamAdRender)
        adViewContainer.removeAllViews()
    }

    companion object {
        internal var webStreamAdController: WebStreamFullscreenAdController? = null
        private var webStreamAdOrientation: Int? = null
        internal val currentAdEvents = MutableSharedFlow<WebStreamFullscreenAdEvent>()
        /**
         * The activity is held weakly, so the companion does not keep a finished activity alive.
         */
        private var _weakActivity: WeakReference<Activity?> = WeakReference(null)
        internal var weakActivity: Activity?
            get() = _weakActivity.get()
            set(value) {
                _weakActivity = WeakReference(value)
            }

        suspend fun showAd(
            activity: Activity,
            controller: WebStreamFullscreenAdController,
            onAdEvent: (WebStreamFullscreenAdEvent) -> Unit,
        ) {
            webStreamAdController = controller
            // The controller's orientation wins; when it is null, the launching activity's
            // requested orientation is reused.
            webStreamAdOrientation = controller.adOrientation() ?: activity.requestedOrientation
            // withContext returns only after both children complete, so showAd suspends until a
            // Dismiss arrives or the caller is cancelled.
            withContext(Dispatchers.Main) {
                // Launch coroutine that wait for close ad events
                launch {
                    try {
                        // onEach passes every event to onAdEvent, Dismiss included, before
                        // firstOrNull stops collecting at the first Dismiss.
                        currentAdEvents
                            .onEach { event -> onAdEvent(event) }
                            .firstOrNull { event -> event.isDismiss() }
                    } finally {
                        // finally also runs on cancellation, so the controller and activity are
                        // released even if the caller stops waiting.
                        webStreamAdController = null
                        weakActivity?.finish()
                        weakActivity = null
                    }
                }
                // The activity is started after the listener is launched on the same main
                // dispatcher, so the listener is queued first.
                launch {
                    activity.startActivity(Intent(activity, WebStreamActivity::class.java))
                }
            }
        }

        fun WebStreamFullscreenAdEvent.isDismiss() =
            this == WebStreamFullscreenAdEvent.Dismiss
    }
}
