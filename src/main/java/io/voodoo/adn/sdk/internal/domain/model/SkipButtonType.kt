/*
 * Pairs each of the three skip button styles with a string key, "0" to "2", and a countdown render
 * mode.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.internal.core.shared.model.CountdownRenderMode

internal enum class SkipButtonType(val key: String, val value: CountdownRenderMode) {
    PROGRESSBAR_WITH_CLOSE("0", CountdownRenderMode.PROGRESS_ICON),
    COUNTDOWN_WITH_CLOSE("1", CountdownRenderMode.TEXT_ICON),
    SIMPLE_CROSS("2", CountdownRenderMode.INVISIBLE_ICON),
}
