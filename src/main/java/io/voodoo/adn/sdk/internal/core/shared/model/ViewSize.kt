package io.voodoo.adn.sdk.internal.core.shared.model

/**
 * A view's width and height in pixels.
 */
data class ViewSize(val width: Int, val height: Int)
