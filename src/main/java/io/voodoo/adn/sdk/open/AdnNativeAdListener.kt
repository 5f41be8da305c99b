/*
 * Extends the base ad listener with a callback that delivers the loaded native ad.
 */
package io.voodoo.adn.sdk.open

interface AdnNativeAdListener: AdnAdListener {
    fun onAdLoaded(ad: AdnNativeAd)
}
