/*
 * Routes a fullscreen ad to a concrete implementation chosen by the ad type in AdInfo. load runs
 * on the main thread: it destroys any earlier concrete ad, builds a VAST, composite or web-stream
 * ad with the current listener, then loads it. show and destroy forward to whichever ad is
 * current. The ad is built inside a launched coroutine, so show called before that coroutine runs
 * finds null and does nothing.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen

import android.app.Activity
import io.voodoo.adn.sdk.internal.core.fullscreen.composite.CompositeFullscreenAd
import io.voodoo.adn.sdk.internal.core.fullscreen.vast.VastFullscreenAd
import io.voodoo.adn.sdk.internal.core.fullscreen.webstream.WebStreamFullscreenAd
import io.voodoo.adn.sdk.internal.core.shared.model.AdType
import io.voodoo.adn.sdk.internal.domain.model.AdInfo
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class FullscreenAdImpl(
    private val activity: Activity,
    private val adInfo: AdInfo,
    override var listener: FullscreenAd.Listener?,
) : FullscreenAd {

    private var fullscreenAd: FullscreenAd? = null

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    private fun prepareAd() {
        fullscreenAd = when (val adType = adInfo.ad.adType) {
            AdType.VAST -> VastFullscreenAd(
                activity = activity,
                params = adInfo,
                listener = listener
            )

            AdType.COMPOSITE -> CompositeFullscreenAd(
                activity = activity,
                params = adInfo,
                listener = listener
            )

            AdType.WEB_STREAM -> WebStreamFullscreenAd(
                activity = activity,
                params = adInfo,
                listener = listener
            )
        }
    }

    override fun load(timeout: Duration) {
        // Each load call destroys the previous concrete ad, then builds a fresh one to replace
        // it.
        scope.launch {
            fullscreenAd?.destroy()
            prepareAd()
            fullscreenAd?.load(timeout = timeout)
        }
    }

    override fun show() {
        fullscreenAd?.show()
    }

    override fun destroy() {
        // Cancelling first stops a pending load from building a new ad. Any later load launches
        // into the cancelled scope, so its body never runs.
        scope.cancel()
        fullscreenAd?.destroy()
    }
}
