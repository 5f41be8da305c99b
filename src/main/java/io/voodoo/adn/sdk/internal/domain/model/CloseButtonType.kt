/*
 * Maps each close-button style to a string key and a countdown render mode; both styles use
 * INVISIBLE_ICON.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.internal.core.shared.model.CountdownRenderMode

enum class CloseButtonType(val key: String, val value: CountdownRenderMode) {
    SIMPLE_CROSS("0", CountdownRenderMode.INVISIBLE_ICON),
    WHITE_CROSS("1", CountdownRenderMode.INVISIBLE_ICON)
}
