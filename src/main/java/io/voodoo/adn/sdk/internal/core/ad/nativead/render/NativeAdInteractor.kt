package io.voodoo.adn.sdk.internal.core.ad.nativead.render

/**
 * What the native ad render reports back to its controller.
 */
internal interface NativeAdInteractor {
    fun onDisplayed()
    fun onClickThrough()
    fun onPrivacyClick(): Boolean
}
