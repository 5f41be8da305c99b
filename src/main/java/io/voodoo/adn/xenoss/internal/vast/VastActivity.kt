/*
 * Shows a VAST video ad in a full-screen activity and passes its events back to the caller until
 * the ad is dismissed. The companion's showAd stores the ad, options and orientation in static
 * fields, then starts the activity. It also relays every event from the shared flow to the
 * caller's callback. onCreate reads those fields and builds the linear controller, plus optional
 * companion and end-screen controllers, around views in the layout. It hands them to a
 * VastAdControllerImpl, whose events it re-emits on the shared flow. On Dismiss both sides finish
 * the activity and the static fields are cleared, so showAd must always run before the activity is
 * created.
 */
package io.voodoo.adn.xenoss.internal.vast

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.ad.endscreen.model.EndScreenModel
import io.voodoo.adn.sdk.internal.core.ad.endscreen.render.EndScreenController
import io.voodoo.adn.sdk.internal.core.ad.endscreen.render.EndScreenControllerImpl
import io.voodoo.adn.sdk.internal.core.ad.endscreen.render.EndScreenRendererImpl
import io.voodoo.adn.sdk.internal.core.shared.model.AdRenderConfig
import io.voodoo.adn.xenoss.internal.VastOptions
import io.voodoo.adn.xenoss.internal.utils.ExternalLinkHandler
import io.voodoo.adn.xenoss.internal.utils.disableBackPressed
import io.voodoo.adn.xenoss.internal.utils.hideSystemUI
import io.voodoo.adn.xenoss.internal.utils.setOrientation
import io.voodoo.adn.xenoss.internal.vast.render.Ad
import io.voodoo.adn.xenoss.internal.vast.render.ad.VastAdController
import io.voodoo.adn.xenoss.internal.vast.render.ad.VastAdControllerEvent
import io.voodoo.adn.xenoss.internal.vast.render.ad.VastAdControllerImpl
import io.voodoo.adn.xenoss.internal.vast.render.companion.CompanionController
import io.voodoo.adn.xenoss.internal.vast.render.companion.CompanionControllerImpl
import io.voodoo.adn.xenoss.internal.vast.render.companion.CompanionRenderer
import io.voodoo.adn.xenoss.internal.vast.render.companion.CompanionRendererImpl
import io.voodoo.adn.xenoss.internal.vast.render.linear.LinearController
import io.voodoo.adn.xenoss.internal.vast.render.linear.LinearControllerImpl
import io.voodoo.adn.xenoss.internal.vast.render.linear.LinearRenderer
import io.voodoo.adn.xenoss.internal.vast.render.linear.LinearRendererImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.lang.ref.WeakReference

/**
 * Activity that presents a VAST ad.
 */
internal class VastActivity : AppCompatActivity() {

    private var adController: VastAdController? = null
    /**
     * Main-thread scope owned by this instance; onDestroy cancels it, which stops event forwarding
     * and the coroutine launched at the end of onCreate.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Held weakly so showAd's cleanup can finish this screen without keeping a destroyed
        // activity in memory.
        weakActivity = this
        val externalLinkHandler = ExternalLinkHandler(this)

        val options = vastOptions
        val ad = vastAd

        // Happens when the activity starts without a preceding showAd call, or after the dismiss
        // cleanup has already cleared the static fields.
        if (options == null || ad == null) {
            Log.d("VastActivity", "Couldn't create ad controller: missing data in Intent")
            finish()
            return
        }

        hideSystemUI()
        disableBackPressed()
        // The ad's orientation, else the one the calling activity had requested.
        setOrientation(vastOrientation)

        setContentView(R.layout.xenoss__activity_vast)

        val linearRenderer: LinearRenderer = findViewById<LinearRendererImpl>(R.id.xenoss__linearRenderer).apply {
            registerLifeCycle(lifecycle)
        }
        val linearController: LinearController = LinearControllerImpl(
            linear = ad.linear,
            renderer = linearRenderer,
            externalLinkHandler = externalLinkHandler,
            vastOptions = options
        )

        val companionRenderer: CompanionRenderer = findViewById<CompanionRendererImpl>(R.id.xenoss__companionRenderer).apply {
            registerLifeCycle(lifecycle)
        }
        // An ad without a companion gets a null controller; the companion view is still registered
        // with the lifecycle but is given nothing to render.
        val companionController: CompanionController? =
            ad.companion?.let { companion ->
                CompanionControllerImpl(
                    companion = companion,
                    renderer = companionRenderer,
                    externalLinkHandler =   externalLinkHandler,
                    vastOptions = options
                )
            }

        // The end screen shows the promoted app, and takes the video's click-through.
        val endScreenController: EndScreenController? = options.adInfo?.takeIf { it.isEndScreenEnabled() }?.let { info ->
            info.ad.promotedApp?.let { app ->
                EndScreenControllerImpl(
                    endScreen = EndScreenModel(app, ad.linear.clickThroughUrl, ad.linear.tracking.click.orEmpty()),
                    renderConfig = AdRenderConfig.build(info),
                    featureConfig = info.featureConfig(),
                    externalLinkHandler = externalLinkHandler,
                ).apply { attachRender(findViewById<EndScreenRendererImpl>(R.id.adn__endScreenRender), lifecycle) }
            }
        }

        val controller: VastAdControllerImpl = VastAdControllerImpl(
            ad = ad,
            linearController = linearController,
            companionController = companionController,
            vastOptions = options,
            endScreenController = endScreenController,
        )

        adController = controller

        // currentAdEvents has no replay or buffer, so emit suspends until the showAd collector has
        // taken each event, and drops it if nobody is collecting.
        controller.event.onEach { event ->
            currentAdEvents.emit(event)
            // The showAd collector sees the same Dismiss and also finishes the activity through
            // weakActivity.
            if (event.isDismiss()) {
                finish()
            }
        }.launchIn(scope)

        render(options)

        // Runs in the same scope as the event forwarding, so onDestroy cancels both together.
        scope.launch(block = VastActivityOnCreateClosure2(controller))
    }

    /**
     * Only the background colour comes from the render options here.
     */
    private fun render(options: VastOptions) {
        findViewById<ConstraintLayout>(R.id.xenoss__vastLayout).apply {
            setBackgroundColor(options.render.backgroundColor)

        }
    }

    /**
     * System bars can come back while the window lacks focus, so they are hidden again whenever
     * focus returns.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUI()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The controller is released before the scope is cancelled; it is null when onCreate
        // returned early.
        adController?.destroy()
        scope.cancel()
    }

    companion object {
        private var vastAd: Ad? = null
        private var vastOptions: VastOptions? = null
        private var vastOrientation: Int? = null

        /**
         * Bridge between the activity instance and the showAd caller, which run in separate
         * coroutines.
         */
        internal val currentAdEvents = MutableSharedFlow<VastAdControllerEvent>()

        private var weakActivityRef = WeakReference<Activity>(null)
        private var weakActivity: Activity?
            get() = weakActivityRef.get()
            set(value) {
                weakActivityRef = WeakReference(value)
            }

        /**
         * Suspends until a Dismiss event arrives or the caller is cancelled, and the cleanup in
         * finally runs either way. Example: with no adInfo and a caller that requested portrait,
         * the ad activity also uses portrait.
         */
        suspend fun showAd(activity: Activity, ad: Ad, options: VastOptions, onAdEvent: (VastAdControllerEvent) -> Unit) {
            vastAd = ad
            vastOptions = options
            vastOrientation = options.adInfo?.orientation() ?: activity.requestedOrientation

            withContext(Dispatchers.Main) {
                // Launched first on the main dispatcher, so the collector subscribes before the
                // activity starts and no early event is dropped.
                launch {
                    try {
                        // onEach passes the Dismiss event to the callback too, then firstOrNull
                        // stops collecting at it.
                        currentAdEvents.onEach { event -> onAdEvent(event) }
                            .firstOrNull { event -> event.isDismiss() }
                    } finally {
                        vastOptions = null
                        vastAd = null
                        weakActivity?.finish()
                        weakActivity = null
                    }
                }
                launch {
                    activity.startActivity(Intent(activity, VastActivity::class.java))
                }
            }
        }

        internal fun VastAdControllerEvent.isDismiss() =
            this == VastAdControllerEvent.Dismiss
    }
}
