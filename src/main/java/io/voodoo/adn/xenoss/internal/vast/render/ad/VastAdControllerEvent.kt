/*
 * A closed set of events that a VAST ad controller emits; outcomes carrying no data are singleton
 * objects, and the sealed hierarchy lets a `when` cover every case exhaustively.
 */
package io.voodoo.adn.xenoss.internal.vast.render.ad

import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate

internal sealed class VastAdControllerEvent {

  internal object Impression : VastAdControllerEvent()

  internal object Skip : VastAdControllerEvent()

  internal data class Error(val assetType: AssetType, val message: String? = null) :
    VastAdControllerEvent()

  internal object Complete : VastAdControllerEvent()

  internal object Dismiss : VastAdControllerEvent()

  internal object EndScreenShown : VastAdControllerEvent()

  /**
   * The coordinate defaults to null, so a click-through can be reported without position data.
   */
  internal data class ClickThrough(val assetType: AssetType, val clickCoordinate: ClickCoordinate? = null) :
    VastAdControllerEvent()
}
