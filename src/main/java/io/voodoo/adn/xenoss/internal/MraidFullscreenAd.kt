/*
 * Builds an MRAID fullscreen ad from the activity, adm markup and listener, exposing
 * MraidFullscreenAdImpl only through the FullscreenAd interface.
 */
package io.voodoo.adn.xenoss.internal

import android.app.Activity
import io.voodoo.adn.xenoss.FullscreenAd

fun MraidFullscreenAd(
    activity: Activity,
    adm: String,
    listener: FullscreenAd.Listener?
): FullscreenAd<FullscreenAd.Listener, AdWebViewOptions> {
    return MraidFullscreenAdImpl(
        activity = activity,
        adm = adm,
        listener = listener,
    )
}
