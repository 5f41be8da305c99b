/*
 * Outcomes a linear controller reports to its collectors: shown, failed with an optional message,
 * played to the end, skipped, or clicked through with an optional tap coordinate.
 */
package io.voodoo.adn.xenoss.internal.vast.render.linear

import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate

internal sealed class LinearControllerEvent {
    object Displayed : LinearControllerEvent()
    data class Error(val message: String? = null) : LinearControllerEvent()
    object Complete : LinearControllerEvent()
    object Skip : LinearControllerEvent()
    data class ClickThrough(val clickCoordinate: ClickCoordinate?) : LinearControllerEvent()
}
