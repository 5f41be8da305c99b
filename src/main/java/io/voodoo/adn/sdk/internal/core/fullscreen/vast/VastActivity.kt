/*
 * Shows a fullscreen VAST ad by passing a controller from a suspending caller to an activity
 * through static companion state. showAd stores the controller and orientation, starts collecting
 * shared events on the main thread, then launches the activity. onCreate reads the stored
 * controller, attaches three renderers, re-emits every controller event into the shared flow and
 * calls show. A Dismiss event finishes the activity and ends the caller's collection, which clears
 * the stored state.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.vast

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.ad.endscreen.render.EndScreenRenderer
import io.voodoo.adn.sdk.internal.core.ad.vast.render.companion.CompanionRenderer
import io.voodoo.adn.sdk.internal.core.ad.vast.render.linear.LinearRenderer
import io.voodoo.adn.sdk.internal.core.shared.utils.disableBackPressed
import io.voodoo.adn.sdk.internal.core.shared.utils.hideSystemUI
import io.voodoo.adn.sdk.internal.core.shared.utils.setOrientation
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class VastActivity : AppCompatActivity() {
    private var adController: VastFullscreenAdController? = null
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recorded before the null check so showAd's cleanup can finish even an instance that
        // exits early.
        weakActivity = this
        // Null when showAd was never called or its cleanup already ran, so the activity closes at
        // once.
        val adController =
            vastAdController
                ?: run {
                    Log.d("VastActivity", "Couldn't create ad : missing data in Intent")
                    finish()
                    return
                }

        hideSystemUI(this)
        disableBackPressed(this)
        setOrientation(this, vastAdOrientation)

        setContentView(R.layout.adn__activity_vast)
        val linearRenderer = findViewById<LinearRenderer>(R.id.adn__linearRenderer)
        val companionRenderer = findViewById<CompanionRenderer>(R.id.adn__companionRenderer)
        val endScreenRenderer = findViewById<EndScreenRenderer>(R.id.adn__endScreenRender)

        // Renderers are attached before show is launched below.
        adController.attachRenders(linearRenderer, companionRenderer, endScreenRenderer, lifecycle)

        this.adController = adController
        adController
            .event
            .onEach { event ->
                currentAdEvents.emit(event)
                if (event.isDismiss()) {
                    finish()
                }
            }.launchIn(scope)

        scope.launch {
            adController.show()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUI(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Exceptions thrown here are swallowed rather than crashing teardown.
        runCatching {
            adController?.destroy()
            scope.cancel()
        }
    }

    companion object {
        private var vastAdOrientation: Int? = null

        // CONTROLLER

        private var vastAdController: VastFullscreenAdController? = null
            private set

        /**
         * Has no replay or buffer, so emit suspends until collectors take the event, and an event
         * emitted with no collector is lost.
         */
        private val currentAdEvents = MutableSharedFlow<VastFullscreenAdEvent>()

        // ACTIVITY

        private var _weakActivity: WeakReference<Activity> =
            WeakReference(null)
        /**
         * Held weakly so the static field does not keep a destroyed activity alive.
         */
        private var weakActivity: Activity?
            get() = _weakActivity.get()
            set(value) {
                _weakActivity = WeakReference(value)
            }

        /**
         * Returns only after the first Dismiss event, because withContext waits for both child
         * launches; onAdEvent runs on the main thread for every event, Dismiss included.
         */
        suspend fun showAd(
            activity: Activity,
            controller: VastFullscreenAdController,
            onAdEvent: (VastFullscreenAdEvent) -> Unit,
        ) {
            vastAdController = controller
            vastAdOrientation = controller.adOrientation() ?: activity.requestedOrientation
            withContext(Dispatchers.Main) {
                launch {
                    try {
                        currentAdEvents
                            .onEach { event -> onAdEvent(event) }
                            .firstOrNull { event -> event.isDismiss() }
                    } finally {
                        // Also runs if the caller is cancelled, so a later onCreate without showAd
                        // finishes immediately.
                        vastAdController = null
                        weakActivity?.finish()
                        weakActivity = null
                    }
                }
                // Launched second, so the collector above is normally subscribed before the
                // activity begins emitting.
                launch {
                    activity.startActivity(Intent(activity, VastActivity::class.java))
                }
            }
        }

        private fun VastFullscreenAdEvent.isDismiss() = this == VastFullscreenAdEvent.Dismiss
    }
}
