/*
 * Contract for driving an end screen: attach a renderer with its lifecycle, then load and show it,
 * with user actions exposed as an event flow.
 */
package io.voodoo.adn.sdk.internal.core.ad.endscreen.render

import androidx.lifecycle.Lifecycle
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import kotlinx.coroutines.flow.Flow

internal interface EndScreenController : Destroyable, EndScreenInteractor {
    fun attachRender(endScreenRenderer: EndScreenRenderer, lifecycle: Lifecycle)

    val event: Flow<EndScreenEvent>

    suspend fun load()

    suspend fun show()

    fun renderingState(): RenderState

    fun resetCloseClickSizeRatio()
}
