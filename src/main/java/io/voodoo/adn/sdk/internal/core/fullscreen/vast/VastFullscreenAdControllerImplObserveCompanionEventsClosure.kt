/*
 * Forwards each companion event from the flow to the fullscreen VAST controller, suspending until
 * the flow ends or the coroutine is cancelled; the passed scope goes unused.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.vast

import io.voodoo.adn.sdk.internal.core.ad.vast.render.companion.VastCompanionEvent
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class VastFullscreenAdControllerImplObserveCompanionEventsClosure(
    private val events: Flow<VastCompanionEvent>,
    private val controller: VastFullscreenAdControllerImpl
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        events.collect { event ->
            when (event) {
                is VastCompanionEvent.Error -> controller.onCompanionError(event)
                is VastCompanionEvent.ClickThrough -> controller.onEvent(
                    VastFullscreenAdEvent.ClickThrough(AssetType.VAST_COMPANION)
                )
                // Dismissing the companion does not close the ad; it hands over to the end screen,
                // and click-throughs are tagged as companion assets.
                VastCompanionEvent.Dismiss -> controller.showEndScreen()
                VastCompanionEvent.Displayed -> controller.onImpression()
            }
        }
    }
}
