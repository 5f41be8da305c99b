/*
 * Closed set of companion ad events; only Error carries data, an optional message that defaults to
 * null.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.companion

sealed class VastCompanionEvent {
  data object Displayed : VastCompanionEvent()
  data object ClickThrough : VastCompanionEvent()
  data object Dismiss : VastCompanionEvent()
  data class Error(val message: String? = null) : VastCompanionEvent()
}
