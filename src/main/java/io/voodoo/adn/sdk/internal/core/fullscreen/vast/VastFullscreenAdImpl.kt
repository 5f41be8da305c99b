/*
 * Runs a fullscreen VAST ad's lifecycle on the main dispatcher, turning controller results and
 * player events into listener callbacks. load races adController.load against a timeout. show
 * checks canShow before handing the controller to VastActivity, whose events come back through
 * onVastAdEvent. Boolean flags shared across show calls limit most callbacks to one delivery per
 * ad, while click-throughs pass through every time. destroy cancels the scope that load and show
 * launch into.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.vast

import android.app.Activity
import io.voodoo.adn.sdk.internal.core.fullscreen.FullscreenAd
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration

internal class VastFullscreenAdImpl(

    private val activity: Activity,

    internal val adController: VastFullscreenAdController,

    override var listener: FullscreenAd.Listener?,

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

) : FullscreenAd {

    // Each of these listener callbacks is delivered at most once per ad.
    private var needShowEvent: Boolean = true
    private var needImpressionEvent: Boolean = true
    private var needAdTransitionEvent: Boolean = true
    private var needEndScreenEvent: Boolean = true
    private var needAdRewardEvent: Boolean = true
    private var needDismissEvent: Boolean = true
    private var needErrorEvent: Boolean = true

    override fun load(timeout: Duration) {
        scope.launch {
            // The null branch is taken when the timeout elapses before adController.load returns,
            // and the load coroutine is cancelled at that point.
            when (val result = withTimeoutOrNull(timeout) {
                adController.load()
            }) {
                null -> listener?.onLoadTimeout()
                is Result.Failure -> listener?.onLoadError(result.stringValue())
                is Result.Success -> listener?.onLoad()
            }
        }
    }

    override fun show() {
        scope.launch {
            if (adController.canShow()) {
                // onShow fires only on the first show that passes canShow, but VastActivity.showAd
                // still runs on every such call.
                if (needShowEvent) {
                    needShowEvent = false
                    listener?.onShow()
                }

                VastActivity.showAd(activity, adController) { event ->
                    onVastAdEvent(event)
                }
            } else {
                listener?.onShowError()
            }
        }
    }

    internal fun onVastAdEvent(event: VastFullscreenAdEvent) {
        when (event) {
            VastFullscreenAdEvent.Impression -> {
                if (needImpressionEvent) {
                    needImpressionEvent = false
                    listener?.onImpression()
                }
            }

            // Skipping grants the same one-time reward as completing, so whichever of Skip or
            // Complete arrives first triggers onAdRewarded and the other is ignored.
            VastFullscreenAdEvent.Skip -> {
                if (needAdRewardEvent) {
                    needAdRewardEvent = false
                    listener?.onAdRewarded()
                }
            }

            VastFullscreenAdEvent.Complete -> {
                if (needAdRewardEvent) {
                    needAdRewardEvent = false
                    listener?.onAdRewarded()
                }
            }

            VastFullscreenAdEvent.Dismiss -> {
                if (needDismissEvent) {
                    needDismissEvent = false
                    listener?.onHide()
                }
            }

            is VastFullscreenAdEvent.ClickThrough -> {
                // No flag guards clicks, so every click-through reaches the listener.
                listener?.onClick(event.assetType, event.clickCoordinate)
            }

            is VastFullscreenAdEvent.Error -> {
                // Only the first asset error is reported; later errors for the same ad are
                // dropped.
                if (needErrorEvent) {
                    needErrorEvent = false
                    listener?.onShowAssetError(event.assetType, event.message)
                }
            }

            is VastFullscreenAdEvent.AdTransition -> {
                if (needAdTransitionEvent) {
                    needAdTransitionEvent = false
                    listener?.onAdTransition(event.autoTransition, event.assetRenderState)
                }
            }

            is VastFullscreenAdEvent.EndScreenShown -> {
                if (needEndScreenEvent) {
                    needEndScreenEvent = false
                    listener?.onEndScreenShown(event.assetRenderState)
                }
            }
        }
    }

    /**
     * Cancelling the scope stops an unfinished load, so onLoad, onLoadError and onLoadTimeout
     * cannot arrive after destroy.
     */
    override fun destroy() {
        scope.cancel()
    }
}
