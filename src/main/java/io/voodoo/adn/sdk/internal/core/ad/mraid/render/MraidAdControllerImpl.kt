/*
 * Loads an MRAID creative into a newly created web view, registers that view with a bridge and a
 * visual metrics tracker, and turns the creative's web events into controller events on a shared
 * flow. load must complete before show. load creates the view and places it in the activity root
 * container when preloading, or in the controller's own container otherwise. It then waits for the
 * bridge result, pushes the initial MRAID settings on success, and hides the view. show moves the
 * view into the ad container, starts collectors in the controller's scope, makes the view visible
 * and emits an impression.
 */
package io.voodoo.adn.sdk.internal.core.ad.mraid.render

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import io.voodoo.adn.sdk.internal.core.ad.mraid.helpers.MraidBridge
import io.voodoo.adn.sdk.internal.core.ad.mraid.helpers.MraidBridgeImpl
import io.voodoo.adn.sdk.internal.core.ad.mraid.helpers.MraidViewVisualMetricsTracker
import io.voodoo.adn.sdk.internal.core.ad.mraid.model.MraidPlacementType
import io.voodoo.adn.sdk.internal.core.ad.mraid.model.MraidViewState
import io.voodoo.adn.sdk.internal.core.shared.model.AdWebConfig
import io.voodoo.adn.sdk.internal.core.shared.model.AdWebEvent
import io.voodoo.adn.sdk.internal.core.shared.model.AdWebEventType
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.ui.AdWebView
import io.voodoo.adn.xenoss.internal.ui.attachView
import io.voodoo.adn.xenoss.internal.ui.attachViewWithMatchParent
import io.voodoo.adn.xenoss.internal.ui.detachView
import io.voodoo.adn.sdk.internal.core.shared.ui.setOnWebViewClickListener
import io.voodoo.adn.xenoss.internal.utils.LifecycleHandler
import io.voodoo.adn.sdk.internal.core.shared.utils.rootContainer
import io.voodoo.adn.sdk.internal.domain.model.WebRedirectionStrategy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The defaults build the tracker, the bridge and a Main-dispatcher scope. Every collector and
 * every emission runs in that scope, so cancelling it in destroy stops them all.
 */
internal class MraidAdControllerImpl(
    private val context: Context,
    private val placementType: MraidPlacementType,
    private val config: AdWebConfig,
    private val visualMetricsTracker: MraidViewVisualMetricsTracker = MraidViewVisualMetricsTracker(context),
    private val mraidBridge: MraidBridge = MraidBridgeImpl(),
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : MraidAdController {

    /**
     * Exposes the internal shared flow as read-only. That flow has no replay, so events emitted
     * before anyone collects are lost.
     */
    override val event: Flow<MraidAdControllerEvent>
        get() = _event

    /**
     * onLoadStarted clears the earlier result so that onLoadComplete's guard accepts this call's
     * result. The same bridge result is both stored and returned to the caller.
     */
    override suspend fun load(content: String, hasCustomLoadComplete: Boolean): Result<Unit, String> {
        onLoadStarted()
        createAndAttachAdView()
        return mraidBridge.load(content, hasCustomLoadComplete).also { onLoadComplete(it) }
    }

    /**
     * Only the first lifecycle is registered, and later calls are ignored. Resume and pause
     * forward viewability straight to the bridge, for any placement type.
     */
    override fun registerLifeCycle(lifecycle: Lifecycle) {
        if (lifecycleHandler != null) return
        lifecycleHandler = LifecycleHandler(
            lifecycle = lifecycle,
            onResume = { mraidBridge.sendMraidIsViewable(true) },
            onPause = { mraidBridge.sendMraidIsViewable(false) },
        )
    }

    /**
     * True only after a load whose bridge result was Success. It is false after a failed load and
     * while a load is still running.
     */
    override fun isLoaded() = loadResult is Result.Success

    /**
     * Does nothing before a successful load. The view is attached before it is made visible, so
     * the impression is emitted only once the view is in the container.
     */
    override fun show() {
        if (!isLoaded()) return
        attachAdViewToAdContainer()
        observeAdWebEvents()
        observeVisualMetricsChanges()
        setAdViewVisibility(true)
        onEvent(MraidAdControllerEvent.Impression)
    }

    /**
     * Always returns the same container, which is created with the controller and so exists even
     * before load.
     */
    override fun adView(): FrameLayout = adContainer

    override fun setTag(value: String) {
        adContainer.tag = value
    }

    /**
     * runCatching discards any teardown exception, and the steps after the throwing one are then
     * skipped. The scope is cancelled first, so no collector delivers a bridge or tracker event
     * while the view is being destroyed.
     */
    override fun destroy() {
        runCatching {
            scope.cancel()

            visualMetricsTracker.destroy()
            adWebView?.destroy()
            adWebView = null

            mraidBridge.destroy()
        }
    }

    /**
     * Each load builds a new web view. The view is registered with the tracker and the bridge
     * before it is attached, so the bridge can load content into it right away.
     */
    private fun createAndAttachAdView() {
        AdWebView(context)
            .apply {
                // Make sure that every ad web view has a unique id.
                id = ViewCompat.generateViewId()

                // Under ONLY_CLICK, every click on the web view stamps lastUserClickDate, which
                // the open handler reads later.
                if (config.redirectionStrategy == WebRedirectionStrategy.ONLY_CLICK) {
                    setOnWebViewClickListener {
                        lastUserClickDate = System.currentTimeMillis()
                        return@setOnWebViewClickListener false
                    }
                }
            }
            .also {
                adWebView = it
                visualMetricsTracker.attachView(it)
                mraidBridge.attachView(it)
            }

        // If 'preload' option is enabled and the root container isn't null, attach the ad view to the root container.
        // Otherwise, attach to the adContainer right away.
        if (config.preLoad && rootContainer != null) {
            // The view stays in the root container until onLoadComplete detaches it after the
            // loading-screen delay.
            attachAdViewToRootContainer()
        } else {
            attachAdViewToAdContainer()
        }
    }

    private fun attachAdViewToRootContainer() {
        rootContainer?.attachView(adWebView, 0, 1, 1)
    }

    /**
     * The childCount check keeps this idempotent. In the non-preload path the view is already
     * attached during load, so the call from show adds nothing.
     */
    private fun attachAdViewToAdContainer() = adContainer.apply {
        if (childCount > 0) return@apply
        attachViewWithMatchParent(adWebView)
    }

    /**
     * Runs inside load's coroutine, so with preloading on, load returns only after this 1500 ms
     * wait.
     */
    private suspend fun detachAdViewFromRootContainer() {
        delay(HTML_LOADING_SCREEN_DELAY)
        rootContainer.detachView(adWebView)
    }

    /**
     * Resetting to Loading makes the resize and expand handlers ignore commands until the settings
     * set Default. This reset is not sent to the bridge.
     */
    private fun onLoadStarted() {
        mraidViewState = MraidViewState.Loading
        loadResult = null
    }

    /**
     * Launches instead of suspending, so non-suspending callers can emit. After scope.cancel, the
     * launch never runs.
     */
    private fun onEvent(event: MraidAdControllerEvent) = scope.launch { _event.emit(event) }

    /**
     * The first stored result wins until the next onLoadStarted. A failure still detaches and
     * hides the view. Example: preload with Success sends the settings, waits 1500 ms, detaches
     * the view, then hides it.
     */
    private suspend fun onLoadComplete(loadResult: Result<Unit, String>) {
        if (this.loadResult != null) return
        this.loadResult = loadResult

        if (loadResult is Result.Success) {
            setMraidSettings()
        }
        if (config.preLoad) {
            detachAdViewFromRootContainer()
        }
        setAdViewVisibility(false)
    }

    /**
     * Capabilities, placement, viewability, screen metrics and the Default state are all sent
     * before ready, so the creative can read its environment when ready fires. All five supports
     * flags are false.
     */
    private fun setMraidSettings() {
        mraidBridge.sendMraidSupports(false, false, false, false, false)
        mraidBridge.sendMraidPlacementType(placementType)
        mraidBridge.sendMraidIsViewable(false)
        mraidBridge.sendMraidScreenMetrics(visualMetricsTracker.screenMetrics())
        setMraidViewState(MraidViewState.Default)
        mraidBridge.sendMraidReady()
    }

    /**
     * When showing, the views become visible before viewable=true is sent. When hiding,
     * viewable=false is sent before the views become invisible, so the creative is never told it
     * is viewable while the view is hidden.
     */
    private fun setAdViewVisibility(isVisible: Boolean) {
        if (isVisible) {
            adWebView?.visibility = View.VISIBLE
            adContainer.visibility = View.VISIBLE
            mraidBridge.sendMraidIsViewable(true)
        } else {
            mraidBridge.sendMraidIsViewable(false)
            adWebView?.visibility = View.INVISIBLE
            adContainer.visibility = View.INVISIBLE
        }
    }

    /**
     * Interstitials skip tracker-driven updates and get viewability only from load, show and
     * lifecycle callbacks. Each call adds two collectors to the scope.
     */
    private fun observeVisualMetricsChanges() {
        if (placementType == MraidPlacementType.Interstitial) return

        visualMetricsTracker.visibilityEvent
            .onEach { mraidBridge.sendMraidIsViewable(it) }
            .launchIn(scope)

        visualMetricsTracker.screenMetricsEvent
            .onEach { mraidBridge.sendMraidScreenMetrics(it.value) }
            .launchIn(scope)
    }

    /**
     * If the bridge returns no flow, web events are never handled. Every event is first checked
     * against tracker visibility. A hidden container gets an error for MRAID-type events and no
     * complete message.
     */
    private fun observeAdWebEvents() {
        val eventFlow = mraidBridge.event() ?: return
        eventFlow
            .onEach { event ->
                if (!visualMetricsTracker.isVisible()) {
                    fireWebEventError(event, "Can't open links when mraid container is not visible to the user")
                    return@onEach
                }

                // Handlers that send an error still return normally, so the complete message
                // follows. Example: a resize while expanded yields an error and then a complete.
                when (event) {
                    is AdWebEvent.Close -> handleCloseEvent(event)
                    is AdWebEvent.Expand -> handleExpandEvent()
                    is AdWebEvent.Open -> handleOpenEvent(event)
                    is AdWebEvent.Resize -> handleResizeEvent(event)
                    is AdWebEvent.SetOrientationProperties -> handleOrientationEvent(event)
                    is AdWebEvent.PlayVideo -> handlePlayVideoEvent(event)
                    AdWebEvent.Privacy -> onEvent(MraidAdControllerEvent.ClickPrivacy)
                    AdWebEvent.Transition -> onEvent(MraidAdControllerEvent.AdTransition)
                }

                // Sent only for MRAID-type events, and only after the handler has finished,
                // including the suspending open handler.
                fireWebEventComplete(event)
            }
            .launchIn(scope)
    }

    /**
     * onEach handles events one at a time, so this delay also holds back every later event from
     * the bridge.
     */
    private suspend fun handleOpenEvent(event: AdWebEvent.Open) {
        // The 200 ms wait lets the click listener record lastUserClickDate before ONLY_CLICK
        // checks it; the check adds this wait to the 200 ms threshold. Example: a click at t=1000 and an open at
        // t=1050 are checked at about t=1250, so the gap is roughly 250 ms.
        delay(HTML_CLICK_EVENT_DELAY)
        if (!isRedirectionAllowed()) return

        // Prevent from opening url multiple times when user click on a link very quickly.
        if (!hasRequiredTimePassedSinceLastRedirection()) return

        // Stamped only when an open passes both checks, so refused opens do not restart the
        // throttle window.
        lastRedirectionDate = System.currentTimeMillis()
        onEvent(MraidAdControllerEvent.ClickThrough(event.assetType))
    }

    private fun isRedirectionAllowed() =
        when (config.redirectionStrategy) {
            // ONLY_CLICK allows a redirection only if a web view click was seen under
            // CLICK_THRESHOLD_MS before the open event; with no click recorded it is refused.
            WebRedirectionStrategy.ONLY_CLICK -> hasUserClickedRecently()
            // DISABLE_ALL refuses every open, and any other strategy allows all of them.
            WebRedirectionStrategy.DISABLE_ALL -> false
            else -> true
        }

    /**
     * A null interval turns throttling off, and the first redirection always passes. Example: with
     * a 1000 ms interval and the last redirection at t=5000, an open checked at t=5800 is refused
     * and one at t=6001 passes. Exactly 1000 ms is refused because the comparison is strict.
     */
    private fun hasRequiredTimePassedSinceLastRedirection(): Boolean {
        val timeBetween = config.timeBetweenRedirections
        val lastRedirectionDate = lastRedirectionDate

        return when {
            timeBetween == null -> true
            lastRedirectionDate == null -> true
            else -> System.currentTimeMillis() - lastRedirectionDate > timeBetween
        }
    }

    /**
     * The window is 200 + 200 = 400 ms, measured at check time after the open delay. Example: a
     * click at t=1000 checked at t=1250 passes (250 < 400), while the same click checked at t=1400
     * is refused.
     */
    private fun hasUserClickedRecently() = lastUserClickDate?.let {
        System.currentTimeMillis() - it < CLICK_THRESHOLD_MS + HTML_CLICK_EVENT_DELAY
    } ?: false

    /**
     * An MRAID close from Default hides the ad and dismisses it. From Resized or Expanded it only
     * returns to Default, with no dismiss. From Loading or Hidden it does nothing. A non-MRAID
     * close always dismisses.
     */
    private fun handleCloseEvent(event: AdWebEvent.Close) {
        if (adWebView == null) return

        if (event.type == AdWebEventType.MRAID) {
            if (mraidViewState == MraidViewState.Default) {
                setMraidViewState(MraidViewState.Hidden)
                onEvent(MraidAdControllerEvent.Dismiss)
            } else if (mraidViewState == MraidViewState.Resized || mraidViewState == MraidViewState.Expanded) {
                setMraidViewState(MraidViewState.Default)
            }
        } else {
            onEvent(MraidAdControllerEvent.Dismiss)
        }
    }

    /**
     * Expand is accepted only from Default or Resized on non-interstitials. Every other case is
     * ignored with no error message.
     */
    private fun handleExpandEvent() {
        if (adWebView == null) return
        if (placementType == MraidPlacementType.Interstitial) return
        if (mraidViewState != MraidViewState.Default && mraidViewState != MraidViewState.Resized) return

        setMraidViewState(MraidViewState.Expanded)
    }

    /**
     * Loading and Hidden are ignored silently, while Expanded and interstitial placements get an
     * error. Only the state changes here; no view is resized.
     */
    private fun handleResizeEvent(command: AdWebEvent.Resize) {
        if (adWebView == null) return

        if (mraidViewState == MraidViewState.Loading || mraidViewState == MraidViewState.Hidden) {
            return
        }

        if (mraidViewState == MraidViewState.Expanded) {
            fireWebEventError(command, "Not allowed to resize from an already expanded ad")
            return
        }

        if (placementType == MraidPlacementType.Interstitial) {
            fireWebEventError(command, "Not allowed to resize from an interstitial ad")
            return
        }

        setMraidViewState(MraidViewState.Resized)
    }

    /**
     * Sends an error for MRAID events and changes no state.
     */
    private fun handleOrientationEvent(event: AdWebEvent.SetOrientationProperties) {
        if (adWebView == null) return

        fireWebEventError(event, "Not Implemented yet")
    }

    /**
     * Sends an error for MRAID events and changes no state.
     */
    private fun handlePlayVideoEvent(event: AdWebEvent.PlayVideo) {
        if (adWebView == null) return

        fireWebEventError(event, "Not Implemented yet")
    }

    /**
     * Non-MRAID events get no error message back.
     */
    private fun fireWebEventError(event: AdWebEvent, msg: String) {
        if (event.type == AdWebEventType.MRAID) {
            mraidBridge.sendMraidError(event.command, msg)
        }
    }

    private fun fireWebEventComplete(event: AdWebEvent) {
        if (event.type == AdWebEventType.MRAID) {
            mraidBridge.sendMraidNativeCommandComplete(event.command)
        }
    }

    /**
     * Keeps the local state and the creative's view state in step.
     */
    private fun setMraidViewState(state: MraidViewState) {
        mraidViewState = state
        mraidBridge.sendMraidViewState(state)
    }

    private var lifecycleHandler: LifecycleHandler? = null
    private var adWebView: AdWebView? = null

    private val adContainer = FrameLayout(context)

    /**
     * Resolved once at construction. When it is null, load attaches straight to the ad container
     * even if preLoad is set.
     */
    private val rootContainer: ViewGroup? = rootContainer(context)

    /**
     * Stays Loading until setMraidSettings moves it to Default.
     */
    private var mraidViewState: MraidViewState = MraidViewState.Loading

    private var lastRedirectionDate: Long? = null
    /**
     * Set only by the ONLY_CLICK listener. While it is null, ONLY_CLICK refuses every open.
     */
    private var lastUserClickDate: Long? = null

    private val _event = MutableSharedFlow<MraidAdControllerEvent>()
    /**
     * Null while a load is running or before the first load; it holds the first result of the
     * latest load.
     */
    private var loadResult: Result<Unit, String>? = null

    private companion object {
        // Delay between receiving the loaded event and removing the ad web view from the hierarchy
        const val HTML_LOADING_SCREEN_DELAY = 1500L

        // Delay before handling an open event.
        const val HTML_CLICK_EVENT_DELAY = 200L

        // A redirection counts as user-initiated when it follows a click within this many milliseconds.
        const val CLICK_THRESHOLD_MS = 200L
    }
}
