/*
 * Bundles a VAST ad model with the render config and optional orientation needed for fullscreen
 * display; the factory derives both from ad info.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.vast

import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastAdModel
import io.voodoo.adn.sdk.internal.core.shared.model.AdRenderConfig
import io.voodoo.adn.sdk.internal.domain.model.AdInfo

class VastFullscreenAdData(
    val ad: VastAdModel,
    val renderConfig: AdRenderConfig,
    val adOrientation: Int? = null
) {
    companion object {
        /**
         * Orientation stays null when the ad info's ad has no orientation.
         */
        fun build(adInfo: AdInfo, vastAdModel: VastAdModel): VastFullscreenAdData {
            return VastFullscreenAdData(
                vastAdModel,
                AdRenderConfig.build(adInfo),
                adOrientation = adInfo.ad.orientation?.value
            )
        }
    }
}
