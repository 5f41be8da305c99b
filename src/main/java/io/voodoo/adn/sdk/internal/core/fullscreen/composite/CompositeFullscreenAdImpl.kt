/*
 * Wraps a composite ad controller and turns its outcomes into FullscreenAd.Listener calls. load
 * maps the controller's result under a timeout, and show checks canShow before opening
 * CompositeAdActivity. Events from that screen come back through onCompositeAdEvent. All work runs
 * on a main-thread scope, so callbacks fire on the main thread, and destroy cancels that scope.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.composite

import android.app.Activity
import io.voodoo.adn.sdk.internal.core.fullscreen.FullscreenAd
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration

internal class CompositeFullscreenAdImpl(
    private val activity: Activity,
    private val adController: CompositeFullscreenAdController,
    override var listener: FullscreenAd.Listener?,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : FullscreenAd {

    /**
     * One-shot flags that are never reset, so a second show on the same instance does not repeat
     * the onShow, impression or dismiss callbacks.
     */
    private var needShowEvent = true
    private var needImpressionEvent = true
    private var needDismissEvent = true

    override fun load(timeout: Duration) {
        scope.launch {
            // withTimeoutOrNull yields null when the timeout elapses before load returns, which
            // selects onLoadTimeout below.
            withTimeoutOrNull(timeout) {
                adController.load()
            }.let { result ->
                when (result) {
                    null -> listener?.onLoadTimeout()
                    is Result.Failure -> listener?.onLoadError(result.stringValue())
                    is Result.Success -> listener?.onLoad()
                }
            }
        }
    }

    override fun show() {
        scope.launch {
            if (adController.canShow()) {
                if (needShowEvent) {
                    needShowEvent = false
                    listener?.onShow()
                }
                CompositeAdActivity.showAd(
                    activity = activity,
                    controller = adController,
                    onAdEvent = { event -> onCompositeAdEvent(event) }
                )
            } else {
                // Reached when canShow is false; no activity is opened in that case.
                listener?.onShowError()
            }
        }
    }

    internal fun onCompositeAdEvent(event: CompositeFullscreenAdEvent) {
        when (event) {
            is CompositeFullscreenAdEvent.ClickThrough -> listener?.onClick(event.assetType)
            is CompositeFullscreenAdEvent.AdTransition -> listener?.onAdTransition(
                autoTransition = false,
                assetRenderState = event.assetRenderState
            )
            // The first Dismiss event reports onAdRewarded and then onHide, in that order; later
            // Dismiss events report nothing.
            CompositeFullscreenAdEvent.Dismiss -> if (needDismissEvent) {
                needDismissEvent = false
                listener?.onAdRewarded()
                listener?.onHide()
            }
            CompositeFullscreenAdEvent.Impression -> if (needImpressionEvent) {
                needImpressionEvent = false
                listener?.onImpression()
            }
        }
    }

    /**
     * Later load or show calls on this instance run no work, since their coroutines start in a
     * cancelled scope.
     */
    override fun destroy() {
        scope.cancel()
    }

}
