/*
 * A destroyable controller that shows a VAST ad and streams events about it.
 */
package io.voodoo.adn.xenoss.internal.vast.render.ad

import io.voodoo.adn.xenoss.Destroyable
import kotlinx.coroutines.flow.Flow

internal interface VastAdController : Destroyable {

  val event: Flow<VastAdControllerEvent>

  suspend fun show()
}
