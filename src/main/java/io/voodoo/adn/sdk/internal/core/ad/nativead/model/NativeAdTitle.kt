/*
 * Native markup title asset, holding only its required text.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.model

import kotlinx.serialization.Serializable

@Serializable
internal data class NativeAdTitle(
    val text: String
)
