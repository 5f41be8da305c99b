/*
 * Sealed set of native ad assets, each carrying an id: title text, data values with colors, and
 * images or videos with a URL, local file and aspect ratio.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.render

import java.io.File

sealed class NativeAdAssetModel(open val id: Int) {

    data class Title(override val id: Int, val text: String) : NativeAdAssetModel(id)

    data class Data(override val id: Int, val value: String, val ext: NativeAdAssetExtModel) :
        NativeAdAssetModel(id)

    /**
     * Image and Video have identical fields but stay separate types, so a when over the sealed
     * class can tell them apart.
     */
    data class Image(
        override val id: Int,
        val url: String,
        val file: File,
        val aspectRatio: Float,
    ) : NativeAdAssetModel(id)

    data class Video(
        override val id: Int,
        val url: String,
        val file: File,
        val aspectRatio: Float,
    ) : NativeAdAssetModel(id)

}
