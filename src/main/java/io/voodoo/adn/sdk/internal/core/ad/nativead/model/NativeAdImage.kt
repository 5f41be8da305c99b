/*
 * Native markup image asset: its URL and optional extras.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.model

import kotlinx.serialization.Serializable

@Serializable
internal data class NativeAdImage(
    val url: String,
    val ext: NativeAdExt? = null
)
