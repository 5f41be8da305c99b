package io.voodoo.adn.sdk.internal.core.ad.endscreen.render

/**
 * What the end screen render reports back to its controller.
 */
interface EndScreenInteractor {
    fun onDismiss()
    fun onDisplayed()
    fun onClickThrough()
}
