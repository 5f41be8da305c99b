/*
 * Contract the activity uses to drive a fullscreen VAST ad: attach renderers and lifecycle,
 * collect event, call show, and destroy on teardown.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.vast

import androidx.lifecycle.Lifecycle
import io.voodoo.adn.sdk.internal.core.ad.endscreen.render.EndScreenRenderer
import io.voodoo.adn.sdk.internal.core.ad.vast.render.companion.CompanionRenderer
import io.voodoo.adn.sdk.internal.core.ad.vast.render.linear.LinearRenderer
import io.voodoo.adn.sdk.internal.core.shared.model.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import kotlinx.coroutines.flow.Flow

interface VastFullscreenAdController : Destroyable {
    fun attachRenders(
        linearRender: LinearRenderer,
        companionRenderer: CompanionRenderer,
        endScreenRenderer: EndScreenRenderer,
        lifecycle: Lifecycle,
    )

    val event: Flow<VastFullscreenAdEvent>

    /**
     * Null makes showAd fall back to the launching activity's requested orientation.
     */
    fun adOrientation(): Int?

    fun canShow(): Boolean

    suspend fun load(): Result<Unit, String>

    suspend fun show()
}
