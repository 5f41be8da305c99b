/*
 * Defines the fullscreen ad lifecycle: load with an optional timeout, show, and destroy from
 * Destroyable. The timeout is unbounded by default. Results and failures arrive only through
 * Listener callbacks, not through return values.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen

import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import kotlin.time.Duration

internal interface FullscreenAd : Destroyable {

    /**
     * FullscreenAdImpl passes this value to the concrete ad when load builds it. Changing it later
     * does not reach an ad that is already built.
     */
    var listener: Listener?

    fun load(timeout: Duration = Duration.INFINITE)

    fun show()

    interface Listener {

        fun onLoad()
        fun onImpression()

        fun onLoadError(
            message: String? = null,
        )

        fun onLoadTimeout()

        fun onShow()
        fun onHide()

        fun onAdRewarded()

        fun onAdTransition(
            autoTransition: Boolean,
            assetRenderState: RenderState,
        )

        fun onClick(
            assetType: AssetType,
            clickCoordinate: ClickCoordinate? = null,
        )

        fun onShowAssetError(
            assetType: AssetType,
            message: String? = null
        )

        fun onShowError()

        fun onEndScreenShown(
            assetRenderState: RenderState,
        )
    }
}
