/*
 * Serializable native ad asset; title, img, data and video default to null, so decoded input may
 * omit them.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.model

import kotlinx.serialization.Serializable

@Serializable
internal data class NativeAdAsset(
    val id: Int,
    val required: Int,
    val title: NativeAdTitle? = null,
    val img: NativeAdImage? = null,
    val data: NativeAdData? = null,
    val video: NativeAdVideo? = null,
)
