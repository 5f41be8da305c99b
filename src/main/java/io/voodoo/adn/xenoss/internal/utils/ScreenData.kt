package io.voodoo.adn.xenoss.internal.utils

/**
 * The screen's size in pixels and in density-independent pixels.
 */
internal data class ScreenData(
    val width: Int,
    val height: Int,
    val dpWidth: Int,
    val dpHeight: Int,
)
