/*
 * Builds a fullscreen ad for any creative type by delegating to FullscreenAdImpl.
 */
package io.voodoo.adn.xenoss

import android.app.Activity

fun FullscreenAd(
    activity: Activity,
    creativeType: CreativeType? = null,
    adm: String,
    listener: FullscreenAdListener?
): FullscreenAd<FullscreenAdListener, FullscreenAdOptions> {
    return FullscreenAdImpl(activity, creativeType, adm, listener)
}
