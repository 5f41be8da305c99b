/*
 * Forwards each linear event from the flow to the fullscreen VAST controller until the flow ends
 * or the coroutine is cancelled; click-throughs pass their click coordinate on to the controller.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.vast

import io.voodoo.adn.sdk.internal.core.ad.vast.render.linear.VastLinearEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class VastFullscreenAdControllerImplObserveLinearEventsClosure(
    private val events: Flow<VastLinearEvent>,
    private val controller: VastFullscreenAdControllerImpl
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        events.collect { event ->
            when (event) {
                is VastLinearEvent.Error -> controller.onLinearError(event)
                is VastLinearEvent.ClickThrough -> controller.onLinearClickThrough(event.clickCoordinate)
                // The skip event is reported first and only then is the companion shown with
                // false, so the skip is emitted before the companion appears.
                VastLinearEvent.Skip -> {
                    controller.onEvent(VastFullscreenAdEvent.Skip)
                    controller.showCompanion(false)
                }
                VastLinearEvent.Complete -> controller.onComplete()
                VastLinearEvent.Displayed -> controller.onImpression()
            }
        }
    }
}
