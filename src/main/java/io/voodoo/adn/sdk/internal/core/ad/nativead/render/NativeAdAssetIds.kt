/*
 * Integer constants one through nine, each identifying a kind of native ad asset, from title to
 * privacy.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.render

object NativeAdAssetIds {
    const val TITLE = 1
    const val ICON = 2
    const val BODY = 3
    const val MAIN_IMAGE = 4
    const val MAIN_VIDEO = 5
    const val CTA = 6
    const val ADVERTISER = 7

    const val STAR_RATING = 8
    const val PRIVACY = 9
}
