package io.voodoo.adn.sdk.internal.core.fullscreen.composite

/**
 * What the composite ad render reports back to its controller.
 */
interface CompositeFullscreenAdInteractor {
    fun onCloseClick()
    fun onPrivacyClick()
}
