/*
 * Forwards each end-screen event from the flow to the fullscreen VAST controller until the flow
 * ends or the coroutine is cancelled; click-throughs are reported with the end-screen asset type.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.vast

import io.voodoo.adn.sdk.internal.core.ad.endscreen.render.EndScreenEvent
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class VastFullscreenAdControllerImplObserveEndScreenEventsClosure(
    private val events: Flow<EndScreenEvent>,
    private val controller: VastFullscreenAdControllerImpl
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        events.collect { event ->
            when (event) {
                is EndScreenEvent.ClickThrough -> controller.onEvent(
                    VastFullscreenAdEvent.ClickThrough(AssetType.END_SCREEN)
                )
                // Here a dismissal reaches the controller's dismiss handler rather than opening
                // another screen.
                EndScreenEvent.Dismiss -> controller.onDismiss()
                EndScreenEvent.Displayed -> controller.onImpression()
            }
        }
    }
}
