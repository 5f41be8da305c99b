/*
 * Holds the rendering settings for a countdown button: mode, size, colours, placement, icons and
 * click-area ratio. Subclasses supply the default values.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

import androidx.annotation.ColorInt

open class CountdownButtonRender(
    val mode: CountdownRenderMode,
    val size: ViewSize,
    val textSize: Int,
    @ColorInt val tint: Int,
    @ColorInt val progressTint: Int,
    val alignment: ViewAlignment,
    val margins: ViewMargins,
    val icons: ViewIcons,
    val clickSizeRatio: ViewClickRatio
)
