/*
 * Runs a fullscreen ad on a main-thread coroutine scope. load asks the controller to load within a
 * timeout, and show checks the controller before opening WebStreamActivity. Events from that
 * activity become listener callbacks, and destroy cancels the scope.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.webstream

import android.app.Activity

import io.voodoo.adn.sdk.internal.core.fullscreen.FullscreenAd
import io.voodoo.adn.sdk.internal.core.shared.model.Result

import kotlin.time.Duration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

internal class WebStreamFullscreenAdImpl(
    private val activity: Activity,
    private val adController: WebStreamFullscreenAdController,
    override var listener: FullscreenAd.Listener?,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : FullscreenAd {

    /**
     * Each flag starts true and is cleared on first use, so repeated shows or events never resend
     * that callback.
     */
    private var needShowEvent = true
    private var needImpressionEvent = true
    private var needDismissEvent = true

    override fun load(timeout: Duration) {
        scope.launch {
            // A null here means the timeout elapsed before the controller's load returned.
            when (val result = withTimeoutOrNull(timeout) { adController.load() }) {
                null -> listener?.onLoadTimeout()
                is Result.Failure -> listener?.onLoadError(result.stringValue())
                is Result.Success -> listener?.onLoad()
            }
        }
    }

    override fun show() {
        scope.launch {
            // If the controller cannot show, onShowError fires and no activity opens; onShow fires
            // only on the first successful show.
            if (adController.canShow()) {
                if (needShowEvent) {
                    needShowEvent = false
                    listener?.onShow()
                }

                WebStreamActivity.showAd(
                    activity = activity,
                    controller = adController,
                ) { event ->
                    onWebStreamAdEvent(event)
                }
            } else listener?.onShowError()
        }
    }

    internal fun onWebStreamAdEvent(event: WebStreamFullscreenAdEvent) {
        when (event) {
            is WebStreamFullscreenAdEvent.ClickThrough -> listener?.onClick(event.assetType)
            is WebStreamFullscreenAdEvent.AdTransition -> listener?.onAdTransition(false, event.assetRenderState)
            // Dismiss reports the reward and then hide, once; later Dismiss events are ignored.
            WebStreamFullscreenAdEvent.Dismiss -> {
                if (needDismissEvent) {
                    needDismissEvent = false

                    listener?.onAdRewarded()
                    listener?.onHide()
                }
            }

            WebStreamFullscreenAdEvent.Impression -> {
                if (needImpressionEvent) {
                    needImpressionEvent = false
                    listener?.onImpression()
                }
            }
        }
    }

    /**
     * Once the scope is cancelled, later load or show calls launch nothing that runs.
     */
    override fun destroy() {
        scope.cancel()
    }
}
