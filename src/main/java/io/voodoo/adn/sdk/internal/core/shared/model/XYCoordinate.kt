package io.voodoo.adn.sdk.internal.core.shared.model

/**
 * A point in a view, in pixels.
 */
data class XYCoordinate(val x: Float, val y: Float)
