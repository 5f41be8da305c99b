/*
 * Holds four integer margins, given in start, top, end, bottom order.
 */
package io.voodoo.adn.xenoss.internal.ui

internal data class ViewMargins(
    val start: Int, val top: Int, val end: Int, val bottom: Int
)
