/*
 * The face of one linear ad to its owner: an event stream, cached playback position and playing
 * state, show, destroy, and the renderer callbacks.
 */
package io.voodoo.adn.xenoss.internal.vast.render.linear

import io.voodoo.adn.xenoss.Destroyable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

internal interface LinearController : Destroyable, LinearInteractor {
    val event: Flow<LinearControllerEvent>
    val playerPositionMillis: Int
    val isPlaying: StateFlow<Boolean>

    suspend fun show()
}
