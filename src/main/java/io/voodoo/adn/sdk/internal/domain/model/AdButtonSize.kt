package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.xenoss.internal.ui.ViewSize
import io.voodoo.adn.xenoss.internal.ui.getDp

/**
 * Sizes are square, computed through getDp once when the enum initialises.
 */
internal enum class AdButtonSize(val key: String, val value: ViewSize) {
    SMALL("0", ViewSize(getDp(22), getDp(22))),
    MEDIUM("1", ViewSize(getDp(25), getDp(25))),
    LARGE("2", ViewSize(getDp(28), getDp(28)))
}
