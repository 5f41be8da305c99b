/*
 * Callbacks a creative controller uses to report display, clicks with their asset type, playback
 * errors and close requests upward.
 */
package io.voodoo.adn.sdk.internal.core.shared.ad

import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.XYCoordinate

internal interface AdCreativeInteractor {
    fun onCreativeDisplayed()
    fun onCreativeClick(
        assetType: AssetType,
        xyCoordinate: XYCoordinate? = null,
    )
    fun onCreativeError(error: String)
    fun onCreativeClose()
}
