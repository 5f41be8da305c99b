package io.voodoo.adn.sdk.internal.core.shared.model

/**
 * Holds four integer margins; positional arguments go in start, top, end, bottom order.
 */
data class ViewMargins(
    val start: Int,
    val top: Int,
    val end: Int,
    val bottom: Int
)
