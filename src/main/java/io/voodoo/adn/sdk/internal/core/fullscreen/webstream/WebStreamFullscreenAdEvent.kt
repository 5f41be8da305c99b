/*
 * Lists what the web-stream fullscreen controller reports to observers: impression, a render-state
 * transition, a click-through with its asset type, and dismissal.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.webstream

import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState

sealed class WebStreamFullscreenAdEvent {
    data object Impression : WebStreamFullscreenAdEvent()
    data class AdTransition(val assetRenderState: RenderState) : WebStreamFullscreenAdEvent()
    data class ClickThrough(val assetType: AssetType) : WebStreamFullscreenAdEvent()
    data object Dismiss : WebStreamFullscreenAdEvent()
}
