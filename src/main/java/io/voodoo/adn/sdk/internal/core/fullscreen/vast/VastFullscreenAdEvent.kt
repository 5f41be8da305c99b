package io.voodoo.adn.sdk.internal.core.fullscreen.vast

import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState

/**
 * Vast fullscreen ad event.
 */
internal sealed class VastFullscreenAdEvent {
    /**
     * Dismiss the ad.
     */
    data object Dismiss : VastFullscreenAdEvent()

    /**
     * The ad impression.
     */
    data object Impression : VastFullscreenAdEvent()

    /**
     * The ad has been skipped.
     */
    data object Skip : VastFullscreenAdEvent()

    /**
     * The ad is completed.
     */
    data object Complete : VastFullscreenAdEvent()

    /**
     * Track an ad transition.
     */
    data class AdTransition(
        val autoTransition: Boolean,
        val assetRenderState: RenderState,
    ) : VastFullscreenAdEvent()

    /**
     * Track an end screen shown.
     */
    data class EndScreenShown(val assetRenderState: RenderState) : VastFullscreenAdEvent()

    /**
     * Error event for the given asset type. The message defaults to null, so an error can be
     * reported without any text, and handlers have to allow for that.
     */
    data class Error(
        val assetType: AssetType,
        val message: String? = null,
    ) : VastFullscreenAdEvent()

    /**
     * Click-through on the given asset type. The coordinate defaults to null, so a click can be
     * reported without a position.
     */
    data class ClickThrough(
        val assetType: AssetType,
        val clickCoordinate: ClickCoordinate? = null,
    ) : VastFullscreenAdEvent()
}
