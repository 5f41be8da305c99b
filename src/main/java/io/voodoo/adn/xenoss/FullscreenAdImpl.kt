/*
 * Wraps one creative as a fullscreen ad whose VAST, MRAID or static implementation is chosen at
 * load time. Loading runs on a main-thread scope, where it destroys the previous concrete ad,
 * resolves the type, builds the matching ad and loads it. Show and destroy forward to whichever
 * concrete ad currently exists.
 */
package io.voodoo.adn.xenoss

import android.app.Activity
import io.voodoo.adn.xenoss.internal.AdWebViewOptions
import io.voodoo.adn.xenoss.internal.MraidFullscreenAd
import io.voodoo.adn.xenoss.internal.StaticFullscreenAd
import io.voodoo.adn.xenoss.internal.VastFullscreenAd
import io.voodoo.adn.xenoss.internal.VastOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.time.Duration

internal class FullscreenAdImpl(
    private val activity: Activity,
    private val creativeType: CreativeType?,
    private val adm: String,
    listener: FullscreenAdListener?
) : FullscreenAd<FullscreenAdListener, FullscreenAdOptions> {

    override var listener: FullscreenAdListener? = listener
    private val scope = CoroutineScope(Dispatchers.Main)

    // Concrete ad created for the resolved creative type
    private var vastAd: FullscreenAd<*, VastOptions>? = null
    private var mraidAd: FullscreenAd<*, AdWebViewOptions>? = null
    private var staticAd: FullscreenAd<*, AdWebViewOptions>? = null

    private suspend fun prepareAd() {
        // When creativeType is null, the type is detected from the markup on a background
        // dispatcher, and execution then resumes on Main.
        when (creativeType ?: withContext(Dispatchers.Default) { CreativeTypeResolver.resolve(adm) }) {
            CreativeType.VAST -> vastAd = VastFullscreenAd(activity, adm, listener)
            CreativeType.MRAID -> mraidAd = MraidFullscreenAd(activity, adm, listener)
            CreativeType.STATIC -> staticAd = StaticFullscreenAd(activity, adm, listener)
        }
    }

    override fun load(timeout: Duration) {
        scope.launch {
            (vastAd ?: mraidAd ?: staticAd)?.destroy()
            prepareAd()
            val ad = vastAd ?: mraidAd ?: staticAd
            ad?.load(timeout)
        }
    }

    override fun show(options: FullscreenAdOptions) {
        // Each show call returns Unit, so the chain stops at the first ad that exists; onLoadError
        // fires only if no ad has been prepared yet.
        vastAd?.show(options.vastOptions) ?: mraidAd?.show(options.mraidOptions) ?: staticAd?.show(options.staticOptions) ?: listener?.onLoadError()
    }

    override fun destroy() {
        // Cancelling first stops a pending load from building a new ad after destroy.
        scope.cancel()
        (vastAd ?: mraidAd ?: staticAd)?.destroy()
    }
}
