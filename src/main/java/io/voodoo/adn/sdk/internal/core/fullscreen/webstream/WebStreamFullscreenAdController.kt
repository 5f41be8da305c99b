/*
 * Contract that WebStreamActivity relies on: an event stream, a view to attach, suspend load and
 * show calls and an optional orientation, plus destroy and lifecycle registration from its parent
 * interfaces.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.webstream

import android.view.View
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.xenoss.internal.vast.LifecycleAware
import kotlinx.coroutines.flow.Flow

internal interface WebStreamFullscreenAdController : Destroyable, LifecycleAware {
    val event: Flow<WebStreamFullscreenAdEvent>
    fun canShow(): Boolean
    fun adView(): View
    suspend fun load(): Result<Unit, String>
    suspend fun show()
    fun adOrientation(): Int?
}
