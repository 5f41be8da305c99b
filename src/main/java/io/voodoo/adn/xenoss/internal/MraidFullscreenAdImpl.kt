/*
 * Adapts an MraidInterstitial to the FullscreenAd contract by turning its callbacks into listener
 * events. load runs the interstitial's load of adm under a timeout in a main-dispatcher coroutine.
 * A reported successful load sets canShow, which show consumes once before opening MraidActivity.
 * The impression and dismiss flags keep those events to a single report, and destroy cancels the
 * scope, stopping any pending load or show coroutine.
 */
package io.voodoo.adn.xenoss.internal

import android.app.Activity
import io.voodoo.adn.xenoss.FullscreenAd
import io.voodoo.adn.xenoss.internal.mraid.MraidActivity
import io.voodoo.adn.xenoss.internal.mraid.MraidInterstitial
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration

internal class MraidFullscreenAdImpl(
    private val activity: Activity,
    val adm: String,
    override var listener: FullscreenAd.Listener?,
): FullscreenAd<FullscreenAd.Listener, AdWebViewOptions> {

    /**
     * Both load and show launch here, so destroy's cancel reaches them both.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Set only by onLoaded, and cleared when a load starts and when show runs, so one load permits
     * one show.
     */
    private var canShow = false

    val ad = MraidInterstitial(
        activity = activity,
        onLoaded = {
            canShow = true
            listener?.onLoad()
        },
        onError = {
            listener?.onLoadError(it)
        },
        onImpression = {
            if (needImpressionEvent) {
                // Cleared before notifying, so any later impression callback does nothing.
                needImpressionEvent = false
                listener?.onImpression()
            }
        },
        onClicked = {
            listener?.onClick(AssetType.AD_CREATIVE_MRAID)
        },
        onClosed = {
            if (needDismissEvent) {
                needDismissEvent = false
                // onComplete precedes onHide, and since the flag is never reset, a reload cannot
                // report dismissal again.
                listener?.onComplete()
                listener?.onHide()
            }
        },
    )

    // Impression and dismiss events are reported at most once per ad.
    private var needImpressionEvent = true
    private var needDismissEvent = true

    override fun load(timeout: Duration) {
        scope.launch {
            try {
                // Reset first, so after a reload show stays blocked until the new markup reports
                // loaded.
                canShow = false
                // If ad.load suspends past the timeout, it is cancelled and the resulting
                // exception reaches the catch below.
                withTimeout(timeout) {
                    ad.load(adm)
                }
            } catch (e: TimeoutCancellationException) {
                listener?.onLoadTimeout()
            }
        }
    }

    override fun show(options: AdWebViewOptions) {
        scope.launch {
            // A show before loading finishes, or a second show, is ignored without any listener
            // event.
            if (canShow) {
                canShow = false
                listener?.onShow()
                MraidActivity.showAd(
                    activity = activity,
                    ad = ad,
                    options = options,
                )
            }
        }
    }

    override fun destroy() {
        scope.cancel()
    }
}
