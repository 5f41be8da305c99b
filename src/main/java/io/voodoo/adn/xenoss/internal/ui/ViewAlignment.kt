/*
 * The four corner placements, each pairing top or bottom with start or end.
 */
package io.voodoo.adn.xenoss.internal.ui

internal enum class ViewAlignment {
    TOP_START,
    TOP_END,
    BOTTOM_START,
    BOTTOM_END
}
