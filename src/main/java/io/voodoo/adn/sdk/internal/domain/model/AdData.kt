package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.xenoss.CreativeType

/**
 * Bid identifiers and extra may be null; adm and creativeType are required.
 */
internal data class AdData(
    val adm: String,
    val creativeType: CreativeType,
    val layoutConfig: AdLayoutConfig,
    val bidId: String?,
    val bidToken: String?,
    val bpeExtra: String?
)
