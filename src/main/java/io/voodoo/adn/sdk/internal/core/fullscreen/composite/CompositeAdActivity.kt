/*
 * Shows a full-screen composite ad in its own activity. The controller and orientation reach that
 * activity through companion fields, because only an Intent is passed to it. showAd stores both
 * values, starts a collector on a shared event flow and then launches the activity. onCreate
 * attaches the renderer, re-emits the controller's events into that flow and finishes on Dismiss.
 * The collector's finally block clears the controller and finishes any live activity.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.composite

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import io.voodoo.adn.R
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

/** Activity containing Full Screen Ad **/
internal class CompositeAdActivity : AppCompatActivity() {
    private var adController: CompositeFullscreenAdController? = null
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is held weakly so that showAd's cleanup can finish it without keeping it
        // alive.
        weakActivity = this
        val adController = compositeAdController
        // If the activity is recreated after showAd cleared the controller, or is launched without
        // showAd, it closes at once.
        if (adController == null) {
            Log.d("CompositeAdActivity", "Couldn't create ad : missing data in Intent")
            finish()
            return
        }

        hideSystemUI()

        disableBackPressed()
        setOrientation(compositeAdOrientation)

        setContentView(R.layout.adn__activity_compositead)
        val compositeAdRender: CompositeFullscreenAdRenderer = findViewById(R.id.adn__compositeAdRender)

        val lifecycle = lifecycle
        adController.attachRender(compositeAdRender, lifecycle)
        this.adController = adController
        adController
            .event
            .onEach {
                // The flow has no replay or buffer, so emit waits for the showAd collector, and
                // the event is dropped when no collector is subscribed.
                currentAdEvents.emit(it)
                if (it.isDismiss()) {
                    finish()
                }
            }
            .launchIn(scope)

        scope.launch {
            adController.show()
        }

    }

    override fun finish() {
        super.finish()
        // Failures in destroy are caught so that finish still returns; cancelling the scope stops
        // event collection and any pending show call.
        runCatching {
            adController?.destroy()
            scope.cancel()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUI()
        }
    }

    companion object {
        /**
         * Shared by showAd and each activity instance, this flow carries controller events to the
         * caller's onAdEvent.
         */
        private val currentAdEvents = MutableSharedFlow<CompositeFullscreenAdEvent>()

        private var _weakActivity: WeakReference<Activity?> = WeakReference(null)

        private var weakActivity: Activity?
            get() = _weakActivity.get()
            set(value) {
                _weakActivity = WeakReference(value)
            }

        internal var compositeAdController: CompositeFullscreenAdController? = null
        private var compositeAdOrientation: Int? = null

        suspend fun showAd(
            activity: Activity,
            controller: CompositeFullscreenAdController,
            onAdEvent: (CompositeFullscreenAdEvent) -> Unit,
        ) {
            compositeAdController = controller
            // The controller's orientation is used first, and when it returns null the launching
            // activity's requested orientation applies.
            compositeAdOrientation = controller.adOrientation()
                ?: activity.requestedOrientation

            // withContext returns only after both children complete, so showAd suspends until a
            // Dismiss event arrives or the caller is cancelled.
            withContext(Dispatchers.Main) {
                launch {
                    try {
                        // This collector is launched before startActivity, so it subscribes before
                        // the activity can emit.
                        currentAdEvents
                            .onEach {
                                onAdEvent(it)
                            }
                            .firstOrNull { it.isDismiss() }
                    } finally {
                        // This runs on dismiss, on cancellation or when onAdEvent throws, so the
                        // next showAd starts without a stale controller or activity.
                        compositeAdController = null
                        weakActivity?.finish()
                        weakActivity = null
                    }
                }
                launch {
                    activity.startActivity(Intent(activity, CompositeAdActivity::class.java))
                }
            }
        }

        private fun CompositeFullscreenAdEvent.isDismiss(): Boolean {
            return this == CompositeFullscreenAdEvent.Dismiss
        }
    }
}
