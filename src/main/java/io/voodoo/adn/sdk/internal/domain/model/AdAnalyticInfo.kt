/*
 * Mutable analytics state for one placement: placement is fixed, while all other fields start null
 * and are set as an ad loads and shows.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.open.AdnAdPlacement

internal class AdAnalyticInfo(val placement: AdnAdPlacement) {
    var ad: AdInfo? = null
    var loadStarTime: Long? = null
    var showStartTime: Long? = null
    var loadError: String? = null
    var asset: AssetType? = null
    var assetError: String? = null
    var assetAutoTransition: Boolean? = null
    var assetState: RenderState? = null
    var assetClickCoordinate: ClickCoordinate? = null

    /**
     * Nulls every field except placement, so the same instance can be reused for the next ad.
     */
    fun clear() {
        ad = null
        loadStarTime = null
        showStartTime = null
        loadError = null
        asset = null
        assetError = null
        assetAutoTransition = null
        assetState = null
        assetClickCoordinate = null
    }
}
