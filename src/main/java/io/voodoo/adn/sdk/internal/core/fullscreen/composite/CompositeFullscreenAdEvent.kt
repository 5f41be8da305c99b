/*
 * A closed set of events that a composite fullscreen ad reports, so a when over them can be
 * exhaustive.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.composite

import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState

sealed class CompositeFullscreenAdEvent {

    data object Impression : CompositeFullscreenAdEvent()

    data class ClickThrough(val assetType: AssetType) : CompositeFullscreenAdEvent()

    data object Dismiss : CompositeFullscreenAdEvent()

    /**
     * This is the only variant that carries a render state.
     */
    data class AdTransition(val assetRenderState: RenderState) : CompositeFullscreenAdEvent()
}
