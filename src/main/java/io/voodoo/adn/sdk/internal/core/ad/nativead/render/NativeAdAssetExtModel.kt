/*
 * Optional background and text colors for an asset, both null by default.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.render

data class NativeAdAssetExtModel(
    val backgroundColor: Int? = null,
    val textColor: Int? = null
)
