/*
 * Maps string keys to square ad button sizes.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.internal.core.shared.model.ViewSize
import io.voodoo.adn.xenoss.internal.ui.dp

/**
 * Sides grow by 3 per step, 22, 25 and 28, each passed through dp.
 */
internal enum class AdButtonSize(val key: String, val value: ViewSize) {
    SMALL("0", ViewSize(22.dp, 22.dp)),
    MEDIUM("1", ViewSize(25.dp, 25.dp)),
    LARGE("2", ViewSize(28.dp, 28.dp))
}
