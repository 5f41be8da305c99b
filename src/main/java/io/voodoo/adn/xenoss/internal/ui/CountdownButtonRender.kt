/*
 * Groups the settings a countdown button is drawn with; being open, it lets subclasses such as
 * DefaultCloseButton provide preset values.
 */
package io.voodoo.adn.xenoss.internal.ui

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
