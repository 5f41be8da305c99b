package io.voodoo.adn.xenoss.internal

import android.app.Activity
import io.voodoo.adn.xenoss.FullscreenAd

/**
 * Factory that hides the internal implementation behind the public FullscreenAd interface.
 */
fun VastFullscreenAd(
    activity: Activity,
    adm: String,
    listener: VastFullscreenAdListener?
): FullscreenAd<VastFullscreenAdListener, VastOptions> {
    return VastFullscreenAdImpl(
        activity = activity,
        adm = adm,
        listener = listener,
    )
}
