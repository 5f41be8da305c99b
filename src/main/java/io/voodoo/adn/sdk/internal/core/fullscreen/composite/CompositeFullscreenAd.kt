/*
 * Builds a FullscreenAd for the composite format by pairing a CompositeFullscreenAdImpl with a
 * controller created from the same activity and ad params.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.composite

import android.app.Activity
import io.voodoo.adn.sdk.internal.core.fullscreen.FullscreenAd
import io.voodoo.adn.sdk.internal.domain.model.AdInfo

internal fun CompositeFullscreenAd(
    activity: Activity,
    params: AdInfo,
    listener: FullscreenAd.Listener?,
): FullscreenAd = CompositeFullscreenAdImpl(
    activity,
    adController = CompositeFullscreenAdControllerImpl(activity, params),
    listener = listener
)
