/*
 * Holds the settings an icon button is drawn with: size, tint, placement, margins and its icons.
 */
package io.voodoo.adn.xenoss.internal.ui

import androidx.annotation.ColorInt

open class IconButtonRender(
    val size: ViewSize,
    @ColorInt val tint: Int,
    val alignment: ViewAlignment,
    val margins: ViewMargins,
    val icons: ViewIcons
)
