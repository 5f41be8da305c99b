/*
 * Callbacks a renderer uses to report display, errors, dismissal, clicks and privacy taps.
 */
package io.voodoo.adn.xenoss.internal.vast.render.companion

internal interface CompanionInteractor {
    fun onDisplayed()
    fun onError(error: String?)
    fun onDismiss()
    fun onClickThrough()
    fun onPrivacyClick()
}
