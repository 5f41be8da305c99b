/*
 * Defines what CompositeAdActivity expects of an ad controller: loading and showing the ad,
 * emitting events that end with Dismiss, supplying an optional orientation and being destroyed
 * when the activity finishes.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.composite

import androidx.lifecycle.Lifecycle
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import kotlinx.coroutines.flow.Flow

internal interface CompositeFullscreenAdController : Destroyable {

    val event: Flow<CompositeFullscreenAdEvent>
    fun canShow(): Boolean
    fun adOrientation(): Int?

    fun attachRender(render: CompositeFullscreenAdRenderer, lifecycle: Lifecycle)

    /**
     * Load the ad
     */
    suspend fun load(): Result<Unit, String>

    /**
     * Show the ad
     */
    suspend fun show()
}
