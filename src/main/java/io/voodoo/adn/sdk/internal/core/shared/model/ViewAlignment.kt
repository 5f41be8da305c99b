/*
 * Names four corners to align a view to, using start/end rather than left/right.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

enum class ViewAlignment {
    TOP_START,
    TOP_END,
    BOTTOM_START,
    BOTTOM_END;
}
