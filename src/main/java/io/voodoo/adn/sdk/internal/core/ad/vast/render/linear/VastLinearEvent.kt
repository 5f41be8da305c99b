/*
 * Lists the events a linear VAST ad reports: display, completion, skip, an error with an optional
 * message, and a click-through with an optional coordinate.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.linear

import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate

sealed class VastLinearEvent {
    data object Displayed : VastLinearEvent()
    data object Complete : VastLinearEvent()
    data object Skip : VastLinearEvent()
    data class Error(val message: String? = null) : VastLinearEvent()
    data class ClickThrough(val clickCoordinate: ClickCoordinate?) : VastLinearEvent()
}
