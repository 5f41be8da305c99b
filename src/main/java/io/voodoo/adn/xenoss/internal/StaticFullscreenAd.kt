/*
 * Factory that builds a StaticFullscreenAdImpl from an activity, ad markup and optional listener,
 * and returns it as a FullscreenAd.
 */
package io.voodoo.adn.xenoss.internal

import android.app.Activity
import io.voodoo.adn.xenoss.FullscreenAd

fun StaticFullscreenAd(
    activity: Activity,
    adm: String,
    listener: FullscreenAd.Listener?
): FullscreenAd<FullscreenAd.Listener, AdWebViewOptions> {
    return StaticFullscreenAdImpl(
        activity,
        adm,
        listener
    )
}
