/*
 * Contract for a companion controller: it loads and shows the companion, publishes outcomes as
 * events, and takes renderer callbacks.
 */
package io.voodoo.adn.xenoss.internal.vast.render.companion

import io.voodoo.adn.xenoss.Destroyable
import kotlinx.coroutines.flow.Flow

internal interface CompanionController : Destroyable, CompanionInteractor {
    val event: Flow<CompanionControllerEvent>

    suspend fun load()
    suspend fun show()
    fun onLinearClickThrough()
}
