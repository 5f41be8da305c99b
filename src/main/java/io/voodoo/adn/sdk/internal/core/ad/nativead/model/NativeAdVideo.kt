/*
 * Serializable video asset with a URL and optional extension data.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.model

import kotlinx.serialization.Serializable

@Serializable
data class NativeAdVideo(
    val url: String,
    val ext: NativeAdExt?
)
