/*
 * A native ad that binds into host views; adInfo may be null.
 */
package io.voodoo.adn.sdk.open

interface AdnNativeAd: AdnAd {
    fun bind(binder: AdnNativeAdViewBinder)

    fun adInfo(): AdnNativeAdInfo?

    fun setListener(listener: AdnNativeAdListener)
}
