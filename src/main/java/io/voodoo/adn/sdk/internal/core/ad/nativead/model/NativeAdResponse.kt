package io.voodoo.adn.sdk.internal.core.ad.nativead.model

import kotlinx.serialization.Serializable

/**
 * The native ad markup: its content sits under the "native" key.
 */
@Serializable
internal data class NativeAdResponse(
    val native: NativeAdContent
)
