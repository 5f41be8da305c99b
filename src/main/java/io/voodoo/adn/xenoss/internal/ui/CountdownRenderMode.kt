/*
 * Each mode carries its countdown tick interval in milliseconds: 200 for the progress mode and
 * 1000 for the other two.
 */
package io.voodoo.adn.xenoss.internal.ui

enum class CountdownRenderMode(val timeInterval: Long) {
    PROGRESS_ICON(200L),
    TEXT_ICON(1000L),
    INVISIBLE_ICON(1000L)
}
