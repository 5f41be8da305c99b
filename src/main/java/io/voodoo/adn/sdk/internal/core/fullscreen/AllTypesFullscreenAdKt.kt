/*
 * Wraps an activity, ad info and listener in a FullscreenAd. The concrete ad type is chosen later,
 * when load runs.
 */
@file:JvmName("AllTypesFullscreenAdKt")

package io.voodoo.adn.sdk.internal.core.fullscreen

import android.app.Activity
import io.voodoo.adn.sdk.internal.domain.model.AdInfo

internal fun FullscreenAd(activity: Activity, adInfo: AdInfo, listener: FullscreenAd.Listener?): FullscreenAd {
    return FullscreenAdImpl(
        activity = activity,
        adInfo = adInfo,
        listener = listener,
    )
}
