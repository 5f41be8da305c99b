/*
 * Builds a NativeAd under the interface's own name by handing the activity, ad info and listener
 * to NativeAdImpl.
 */
package io.voodoo.adn.sdk.internal.core.nativead

import android.app.Activity

import io.voodoo.adn.sdk.internal.domain.model.AdInfo

internal fun NativeAd(
    activity: Activity,
    adInfo: AdInfo,
    listener: NativeAd.Listener?
): NativeAd {
    return NativeAdImpl(
        activity = activity,
        params = adInfo,
        listener = listener,
    )
}
