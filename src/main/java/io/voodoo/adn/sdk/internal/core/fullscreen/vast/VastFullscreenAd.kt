/*
 * Builds a fullscreen VAST ad by pairing a VastFullscreenAdImpl with a controller made for the
 * same activity and ad data.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.vast

import android.app.Activity
import io.voodoo.adn.sdk.internal.core.fullscreen.FullscreenAd
import io.voodoo.adn.sdk.internal.domain.model.AdInfo

fun VastFullscreenAd(
    activity: Activity,

    params: AdInfo,

    listener: FullscreenAd.Listener?

): FullscreenAd {
    // Only the wrapper receives the listener; the controller gets just the activity and ad data.
    return VastFullscreenAdImpl(
        activity = activity,
        adController = VastFullscreenAdControllerImpl(
            activity = activity,
            adsData = params
        ),
        listener = listener
    )
}
