/*
 * Wraps an MRAID interstitial controller so that a web-stream ad can be loaded, shown and tracked
 * as a fullscreen ad. load parses the ad content on the IO dispatcher and passes the parsed
 * creative to the MRAID controller. It keeps the parsed model only when that load succeeds, and
 * canShow checks for it. A collector started in init turns MRAID events into this class's own
 * events and fires the impression and click trackers. Events are emitted from coroutines on the
 * same scope, so destroy stops both collection and pending emissions.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.webstream

import android.content.Context
import android.view.View

import androidx.lifecycle.Lifecycle

import io.voodoo.adn.sdk.internal.core.ad.mraid.model.MraidPlacementType
import io.voodoo.adn.sdk.internal.core.ad.mraid.render.MraidAdController
import io.voodoo.adn.sdk.internal.core.ad.mraid.render.MraidAdControllerEvent
import io.voodoo.adn.sdk.internal.core.ad.mraid.render.MraidAdControllerImpl
import io.voodoo.adn.sdk.internal.core.ad.webstream.helpers.WebStreamAdParser
import io.voodoo.adn.sdk.internal.core.ad.webstream.render.WebStreamAdModel
import io.voodoo.adn.sdk.internal.core.ad.webstream.tracker.WebStreamAdTracker
import io.voodoo.adn.sdk.internal.core.shared.model.AdWebConfig
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.model.toAdWebConfig
import io.voodoo.adn.xenoss.internal.utils.ExternalLinkHandler
import io.voodoo.adn.sdk.internal.domain.model.AdInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class WebStreamFullscreenAdControllerImpl(
    private val context: Context,
    private val parameters: AdInfo,
    private val externalLinkHandler: ExternalLinkHandler = ExternalLinkHandler(context),
    private val parser: WebStreamAdParser = WebStreamAdParser(),
    private val tracker: WebStreamAdTracker = WebStreamAdTracker(),
    private val adController: MraidAdController = MraidAdControllerImpl(
        context,
        MraidPlacementType.Interstitial,
        adWebConfig(parameters),
    ),
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : WebStreamFullscreenAdController {
    /**
     * With no replay or buffer, an event emitted while nobody collects is dropped, and emit
     * suspends until current collectors take it.
     */
    private val _event = MutableSharedFlow<WebStreamFullscreenAdEvent>()
    override val event: Flow<WebStreamFullscreenAdEvent> = _event

    /**
     * Set only after a successful load and cleared when load starts and on destroy; canShow and
     * both tracking handlers depend on it.
     */
    private var ad: WebStreamAdModel? = null

    /**
     * Each flag turns true only when the tracker reports success, so a failed tracking call is
     * tried again on the next matching event.
     */
    private var clickTracked = false
    private var impressionTracked = false

    init {
        adController
            .event
            .onEach { mraidEvent ->
                when (mraidEvent) {
                    MraidAdControllerEvent.Dismiss ->
                        onEvent(WebStreamFullscreenAdEvent.Dismiss)

                    MraidAdControllerEvent.Impression ->
                        onAdDisplayed()

                    MraidAdControllerEvent.ClickPrivacy ->
                        onPrivacyClick()

                    is MraidAdControllerEvent.ClickThrough ->
                        onAdClicked(mraidEvent)

                    // MRAID transitions carry no render state, so every transition is reported as
                    // SUCCESS.
                    MraidAdControllerEvent.AdTransition ->
                        onEvent(WebStreamFullscreenAdEvent.AdTransition(RenderState.SUCCESS))
                }
            }
            .launchIn(scope)
    }

    override suspend fun load(): Result<Unit, String> {
        ad = null

        // Only parsing moves to the IO dispatcher; the MRAID load below runs back on the caller's
        // context.
        val result = withContext(Dispatchers.IO) {
            parser(parameters.content())
        }

        // Any parse failure becomes the fixed message "ParsingError" and the parser's own error is
        // dropped; on success, the MRAID load result is returned unchanged.
        return when (result) {
            is Result.Failure -> Result.Failure("ParsingError")
            is Result.Success -> adController
                .load(result.value.content, true)
                .also { loadResult ->
                    // The ad only becomes showable once the creative has loaded
                    if (loadResult is Result.Success) ad = result.value
                }
        }
    }

    override fun adView(): View = adController
        .adView()

    override fun adOrientation(): Int? = parameters
        .orientation()

    override fun canShow(): Boolean = ad != null

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        adController.registerLifeCycle(lifecycle)
    }

    override suspend fun show() {
        adController.show()
    }

    /**
     * runCatching stops any exception from cancellation or controller teardown from escaping.
     * Cancelling the scope first ends event collection, so no handler runs while the controller is
     * destroyed.
     */
    override fun destroy() {
        runCatching {
            scope.cancel()

            ad = null

            adController.destroy()
        }
    }

    /**
     * Yields null and emits nothing when no ad is loaded, when the impression was already counted,
     * or when tracker.track returns false.
     */
    private fun onAdDisplayed() = ad
        ?.takeIf { impressionTracked == false }
        ?.impressionTracking
        ?.takeIf { tracker.track(it) }
        ?.let {
            impressionTracked = true

            onEvent(WebStreamFullscreenAdEvent.Impression)
        }

    private fun onPrivacyClick() {
        externalLinkHandler.open("https://www.adnetwork.example/privacy")
    }

    /**
     * Clicks do nothing until a loaded ad has a click-through URL. After that, every click emits
     * ClickThrough and opens the URL, while click trackers stop firing after their first
     * successful call.
     */
    private fun onAdClicked(mraidEvent: MraidAdControllerEvent.ClickThrough) = ad
        ?.clickThroughUrl
        ?.let { clickThroughUrl ->
            if (clickTracked == false && tracker.track(ad?.clickTrackers.orEmpty())) {
                clickTracked = true
            }

            onEvent(
                WebStreamFullscreenAdEvent.ClickThrough(
                    mraidEvent.assetType ?: AssetType.AD_CREATIVE_UNKNOWN,
                ),
            )

            externalLinkHandler.open(clickThroughUrl)
        }

    /**
     * Emission is launched rather than awaited, so the non-suspending handlers can send events
     * without blocking.
     */
    private fun onEvent(event: WebStreamFullscreenAdEvent): Job = scope.launch {
        _event.emit(event)
    }

    private companion object {
        private fun adWebConfig(adInfo: AdInfo): AdWebConfig = adInfo.toAdWebConfig(true)
    }
}
