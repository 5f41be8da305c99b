/*
 * Runs a fullscreen ad made of several creatives that are shown one after another. load parses the
 * ad content on the IO dispatcher, builds the creative controllers, and loads them either all at
 * once or main creative first. Only a successful load stores the model and render config, and
 * canShow checks for that stored model. attachRender then hands the creative views to a renderer,
 * and show displays the creative at the current index. Each close moves on to the next creative
 * and emits AdTransition, or emits Dismiss when no further creative or no renderer is available.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.composite

import android.content.Context
import androidx.lifecycle.Lifecycle
import io.voodoo.adn.sdk.internal.core.ad.composite.helpers.CompositeAdParser
import io.voodoo.adn.sdk.internal.core.ad.composite.render.CompositeAdCreativeControllerList
import io.voodoo.adn.sdk.internal.core.ad.composite.render.model.CompositeAdModel
import io.voodoo.adn.sdk.internal.core.ad.composite.tracker.CompositeAdTracker
import io.voodoo.adn.sdk.internal.core.shared.ad.AdCreativeInteractor
import io.voodoo.adn.sdk.internal.core.shared.model.AdRenderConfig
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.model.XYCoordinate
import io.voodoo.adn.xenoss.internal.utils.ExternalLinkHandler
import io.voodoo.adn.sdk.internal.domain.model.AdInfo
import io.voodoo.adn.sdk.internal.domain.model.AssetLoadingStrategy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The default scope runs on the main dispatcher, so launched loads, shows and event emissions all
 * run on the main thread.
 */
internal class CompositeFullscreenAdControllerImpl(
    private val context: Context,
    private val parameters: AdInfo,
    private val externalLinkHandler: ExternalLinkHandler = ExternalLinkHandler(context),
    private val parser: CompositeAdParser = CompositeAdParser(),
    private val tracker: CompositeAdTracker = CompositeAdTracker(),
    internal val creativeControllers: CompositeAdCreativeControllerList = CompositeAdCreativeControllerList(),
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) : CompositeFullscreenAdController, AdCreativeInteractor, CompositeFullscreenAdInteractor {

    /**
     * Success carries the rendering state that onCreativeClose forwards in the AdTransition event.
     */
    private sealed class ShowResult {
        data class Success(val renderState: RenderState) : ShowResult()
        data object Failed : ShowResult()
    }

    /**
     * With no replay and no buffer, emit suspends until every current collector takes the event,
     * and events emitted while nobody collects are dropped.
     */
    private val _event = MutableSharedFlow<CompositeFullscreenAdEvent>()
    override val event: Flow<CompositeFullscreenAdEvent> = _event

    /**
     * Non-null only after a successful load; canShow, impressions and clicks all depend on it.
     */
    private var ad: CompositeAdModel? = null

    /**
     * Changes only when showing the next creative was launched; destroy resets it to 0.
     */
    private var currentCreativeIndex: Int = 0

    private var adRender: CompositeFullscreenAdRenderer? = null
    private var adRenderConfig: AdRenderConfig? = null

    /**
     * Each flag is set only when tracker.track reports success, so a failed attempt is retried on
     * the next display or click; neither flag is reset by load or destroy.
     */
    private var impressionTracked: Boolean = false
    private var clickTracked: Boolean = false

    override suspend fun load(): Result<Unit, String> {
        // Cleared first so canShow is false during a reload and stays false if parsing or loading
        // fails.
        ad = null

        // 1. Parse the ad
        val result = withContext(Dispatchers.IO) {
            parser(parameters.content())
        }

        // 2. Check Failure
        if (result is Result.Failure) {
            // The parser's own failure detail is replaced by this fixed message.
            return Result.Failure("ParsingError")
        }

        // 3. Continue with success
        check(result is Result.Success)

        return loadAdCreatives(result.value)
    }

    /**
     * Load the ad creatives
     * @param adModel the ad model
     */
    private suspend fun loadAdCreatives(adModel: CompositeAdModel): Result<Unit, String> {

        val config = AdRenderConfig.build(parameters)
        val featureConfig = parameters.featureConfig()

        // 1. Initialize the creatives
        creativeControllers.build(context, adModel, config, featureConfig, this)

        // 2. Load creatives following loading strategy
        val result = when (parameters.featureConfig().assetLoadingStrategy) {
            // Any strategy other than IN_PARALLEL loads the main creative first.
            AssetLoadingStrategy.IN_PARALLEL -> loadCreativesInParallel()
            else -> loadMainCreativeFirst()
        }

        // 3. Check loading failure
        if (result is Result.Failure) {
            // Releases the controllers built above, since the model will not be stored.
            creativeControllers.destroy()
        }

        // 4. Check loading success
        if (result is Result.Success) {
            // Storing these makes canShow true and lets attachRender apply the layout config.
            ad = adModel
            adRenderConfig = config
        }

        return result
    }

    private suspend fun loadMainCreativeFirst(): Result<Unit, String> {

        // 1. Get main creative
        val mainCreative = creativeControllers.main()
            ?: return Result.Failure("NoCreativeError")

        // 2. Load main creative
        val result = mainCreative.load()

        // 3. Load secondary creatives in the background
        if (result is Result.Success) {
            // Secondary loads are launched and not awaited, so load returns once the main creative
            // is ready; their results are not checked here.
            val loadJobs = creativeControllers.secondaries()
                .map { item -> scope.launch(block = CompositeFullscreenAdControllerImplLoadMainCreativeFirstClosure2x1(item)) }
        }

        // A main-creative failure is returned as is, and no secondaries are started.
        return result
    }

    private suspend fun loadCreativesInParallel(): Result<Unit, String> {

        val allCreatives = creativeControllers.all()
        if (allCreatives.isEmpty()) {
            return Result.Failure("NoCreativeError")
        }

        val results = allCreatives.map {
            scope.async(block = CompositeFullscreenAdControllerImplLoadCreativesInParallelResultsClosure1x1(it))
        }.awaitAll()

        // Returns the first failure in list order: with Success, Failure(a), Failure(b) the result
        // is Failure(a).
        return results.firstOrNull { it is Result.Failure } ?: Result.Success(Unit)
    }

    /**
     * Call after a successful load, because before that no layout config exists to apply. The
     * renderer is stored last, so showCreative keeps failing until this method returns.
     */
    override fun attachRender(render: CompositeFullscreenAdRenderer, lifecycle: Lifecycle) {
        // 1. Set the render
        render.setInteractor(this)
        render.registerLifeCycle(lifecycle)

        // 2. Apply config
        adRenderConfig?.also { render.applyLayoutConfig(it) }

        // 3. Register lifecycles
        creativeControllers.registerLifeCycle(lifecycle)

        // 4. Attach creatives
        render.attachCreatives(creativeControllers.views())

        // Save
        this.adRender = render
    }

    override fun adOrientation(): Int? {
        return parameters.orientation()
    }

    override fun canShow(): Boolean {
        return this.ad != null
    }

    override suspend fun show() {
        // Does not advance the index: the first call shows creative 0.
        showCreative(currentCreativeIndex)
    }

    /// Interaction
    override fun onCloseClick() {
        onCreativeClose()
    }

    /**
     * Fires the impression tracker at most once per controller, whichever creative is displayed
     * first.
     */
    override fun onCreativeDisplayed() {

        // 0. Check ad
        val ad = this.ad ?: return

        // 1. Check impression url
        val impressionTrackingUrl = ad.impressionTracking ?: return

        // 2. Abort if tracked
        if (impressionTracked) return

        // 3. Track url
        val trackingResult = tracker.track(impressionTrackingUrl)
        // A failed track leaves the flag false, so the next display tries again.
        if (!trackingResult) return

        // 4. Mark ad as impressed
        impressionTracked = true

        // 5. Trigger impression event
        onEvent(CompositeFullscreenAdEvent.Impression)
    }

    /**
     * Creative errors are ignored.
     */
    override fun onCreativeError(error: String) { }

    override fun onCreativeClose() {

        // 1. Show next creative
        val showResult = showCreative(currentCreativeIndex + 1)

        // 2. Check result
        when (showResult) {
            is ShowResult.Failed -> {
                // 2.a. Dispose ad when failure
                onEvent(CompositeFullscreenAdEvent.Dismiss)
            }
            is ShowResult.Success -> {
                // 2.b. Trigger transition on success
                currentCreativeIndex += 1
                // On success the index moves forward. With three creatives at index 2, closing
                // tries index 3; if getAt yields nothing there, Dismiss is emitted and the index
                // stays at 2.
                onEvent(CompositeFullscreenAdEvent.AdTransition(showResult.renderState))
            }
        }
    }

    override fun onPrivacyClick() {
        externalLinkHandler.open("https://www.sdk-vendor.example/privacy")
    }

    override fun onCreativeClick(assetType: AssetType, xyCoordinate: XYCoordinate?) {
        val adModel = this.ad ?: return
        // Clicks use the creative at the current index; if the model has none there, the whole
        // click is ignored.
        val creative = adModel.creativeAt(currentCreativeIndex) ?: return

        if (clickTracked.not()) {
            val trackingResult = tracker.track(creative.clickTrackers)
            // One flag covers all creatives, so only the first successfully tracked click fires
            // click trackers.
            if (trackingResult) clickTracked = true
        }

        // The ratio adjustment, the ClickThrough event and the link opening happen on every click,
        // even when tracking is skipped.
        adRender?.adjustClickSizeRatioAfterClick()
        onEvent(CompositeFullscreenAdEvent.ClickThrough(assetType))
        externalLinkHandler.open(creative.clickThroughUrl)
    }

    /**
     * @return Failure if there's no more creatives or no render attached.
     */
    private fun showCreative(index: Int): ShowResult {
        val creative = creativeControllers.getAt(index)
        val render = adRender

        // The show runs later on the scope, and Success is returned as soon as it is launched. The
        // rendering state is read now, not after the show finishes.
        val showResult = if (creative != null && render != null) {
            scope.launch(block = CompositeFullscreenAdControllerImplShowCreativeClosure1x1(creative, render, index, this))
            ShowResult.Success(creative.renderingState())
        } else {
            ShowResult.Failed
        }

        return showResult
    }

    /**
     * Launched so that non-suspending callbacks can emit. Once destroy cancels the scope, these
     * launches never run and the events are not emitted.
     */
    private fun onEvent(event: CompositeFullscreenAdEvent) = scope.launch {
        _event.emit(event)
    }

    override fun destroy() = kotlin.runCatching {
        // runCatching swallows any exception here; if one step throws, the steps after it are
        // skipped. After cancellation this controller's scope runs no new work.
        scope.cancel()
        ad = null
        currentCreativeIndex = 0
        creativeControllers.destroy()
        adRender?.destroy()
    }.run { }
}
