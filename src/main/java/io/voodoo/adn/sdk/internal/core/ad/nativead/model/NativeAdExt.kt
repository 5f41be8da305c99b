package io.voodoo.adn.sdk.internal.core.ad.nativead.model

import kotlinx.serialization.Serializable

/**
 * Asset extras: the media aspect ratio, and the background (bc) and text (tc) colours of a data
 * asset, each as text.
 */
@Serializable
data class NativeAdExt(
    val aspectratio: String? = null,
    val bc: String? = null,
    val tc: String? = null
)
