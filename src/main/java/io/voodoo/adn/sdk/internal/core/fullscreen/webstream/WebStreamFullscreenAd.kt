/*
 * Factory that builds a fullscreen ad from an activity, its ad info and an optional listener.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.webstream

import android.app.Activity

import io.voodoo.adn.sdk.internal.core.fullscreen.FullscreenAd
import io.voodoo.adn.sdk.internal.domain.model.AdInfo

/**
 * Each call creates a fresh controller, with the activity also serving as its context.
 */
internal fun WebStreamFullscreenAd(
    activity: Activity,
    params: AdInfo,
    listener: FullscreenAd.Listener?,
): FullscreenAd = WebStreamFullscreenAdImpl(
    activity = activity,
    adController = WebStreamFullscreenAdControllerImpl(
        context = activity,
        parameters = params,
    ),
    listener = listener,
)
