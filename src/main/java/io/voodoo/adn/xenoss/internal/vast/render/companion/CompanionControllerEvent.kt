/*
 * Outcomes a companion controller publishes: displayed, error with an optional message, dismiss,
 * and click-through.
 */
package io.voodoo.adn.xenoss.internal.vast.render.companion

internal sealed class CompanionControllerEvent {
    object Displayed : CompanionControllerEvent()
    data class Error(val message: String? = null) : CompanionControllerEvent()
    object Dismiss : CompanionControllerEvent()
    object ClickThrough : CompanionControllerEvent()
}
