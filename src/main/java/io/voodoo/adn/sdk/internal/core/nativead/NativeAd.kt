/*
 * Declares the contract for a native ad: load with an optional timeout that is unbounded by
 * default, bind to a view binder, expose ad info, and report its lifecycle through a settable
 * listener.
 */
package io.voodoo.adn.sdk.internal.core.nativead

import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.sdk.open.AdnNativeAdInfo
import io.voodoo.adn.sdk.open.AdnNativeAdViewBinder
import kotlin.time.Duration

internal interface NativeAd : Destroyable {
    interface Listener {
        fun onImpression()
        fun onClick()
        fun onShow()
        fun onShowError()
        fun onLoad()
        fun onLoadError(message: String? = null)
        fun onLoadTimeout()
    }

    fun bind(binder: AdnNativeAdViewBinder)
    fun adInfo(): AdnNativeAdInfo
    fun load(timeout: Duration = Duration.INFINITE)

    var listener: Listener?
}
