/*
 * Countdown display modes, each with an update interval; the progress mode ticks five times as
 * often as the others.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

enum class CountdownRenderMode(val timeInterval: Long) {
    PROGRESS_ICON(200L),
    TEXT_ICON(1000L),
    INVISIBLE_ICON(1000L)
}
