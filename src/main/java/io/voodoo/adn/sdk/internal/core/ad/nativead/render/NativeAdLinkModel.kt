/*
 * Pairs a native ad link target with its optional click-tracking URLs.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.render

data class NativeAdLinkModel(
    val url: String,
    val clickTrackers: List<String>?,
)
