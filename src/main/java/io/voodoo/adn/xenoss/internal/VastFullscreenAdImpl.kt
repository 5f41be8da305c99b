package io.voodoo.adn.xenoss.internal

import android.app.Activity
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.xenoss.FullscreenAd
import io.voodoo.adn.xenoss.internal.vast.VastActivity
import io.voodoo.adn.xenoss.internal.vast.VastAdLoader
import io.voodoo.adn.xenoss.internal.vast.render.Ad
import io.voodoo.adn.xenoss.internal.vast.render.ad.VastAdControllerEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration

/**
 * Loads the VAST markup (wrappers, media file, companion) and shows it in VastActivity, forwarding its
 * events to the listener.
 */
internal class VastFullscreenAdImpl(
    private val activity: Activity,
    val adm: String,
    override var listener: VastFullscreenAdListener?,
) : FullscreenAd<VastFullscreenAdListener, VastOptions> {

    private val scope = CoroutineScope(Dispatchers.Main)
    private var ad: Ad? = null

    // Impression and dismiss events are reported at most once per ad.
    private var needImpressionEvent = true
    private var needDismissEvent = true

    override fun load(timeout: Duration) {
        scope.launch {
            ad = null
            when (val result = withTimeoutOrNull(timeout) { VastAdLoader(activity)(adm) }) {
                null -> listener?.onLoadTimeout()
                is Result.Success -> {
                    ad = result.value
                    listener?.onLoad()
                }
                is Result.Failure -> listener?.onLoadError(result.value?.name)
            }
        }
    }

    override fun show(options: VastOptions) {
        val loadedAd = ad ?: return
        // Consumed before showing, so repeated show calls display the ad once per load.
        ad = null
        scope.launch {
            listener?.onShow()
            VastActivity.showAd(activity, loadedAd, options) { event ->
                when (event) {
                    VastAdControllerEvent.Impression -> if (needImpressionEvent) {
                        needImpressionEvent = false
                        listener?.onImpression()
                    }
                    VastAdControllerEvent.Skip -> listener?.onSkip()
                    VastAdControllerEvent.Complete -> listener?.onComplete()
                    is VastAdControllerEvent.Error -> listener?.onShowError(event.assetType, event.message)
                    is VastAdControllerEvent.ClickThrough -> listener?.onClick(event.assetType, event.clickCoordinate)
                    VastAdControllerEvent.EndScreenShown -> listener?.onEndScreenShown()
                    VastAdControllerEvent.Dismiss -> if (needDismissEvent) {
                        needDismissEvent = false
                        listener?.onHide()
                    }
                }
            }
        }
    }

    override fun destroy() {
        scope.cancel()
    }
}
