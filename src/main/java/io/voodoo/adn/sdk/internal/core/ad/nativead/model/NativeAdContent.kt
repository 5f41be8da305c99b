/*
 * Serializable native ad payload; assets, link and imptrackers have no defaults, so decoding needs
 * all three.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.model

import kotlinx.serialization.Serializable

@Serializable
internal data class NativeAdContent(
    val assets: List<NativeAdAsset>,
    val link: NativeAdLink,
    val imptrackers: List<String>
)
