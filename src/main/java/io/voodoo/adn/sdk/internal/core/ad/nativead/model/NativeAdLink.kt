/*
 * Native markup link: click-through URL plus optional click tracker URLs.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.model

import kotlinx.serialization.Serializable

@Serializable
internal data class NativeAdLink(
    val url: String,
    val clicktrackers: List<String>? = null
)
