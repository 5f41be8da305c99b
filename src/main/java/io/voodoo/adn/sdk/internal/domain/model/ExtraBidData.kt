/*
 * Holds an optional bid id, bid token and bpeExtra string, all null by default.
 */
package io.voodoo.adn.sdk.internal.domain.model

data class ExtraBidData(
    val bidId: String? = null,
    val bidToken: String? = null,
    val bpeExtra: String? = null,
)
