/*
 * Holds the settings a text button is drawn with, including a text tint that is separate from its
 * background tint.
 */
package io.voodoo.adn.xenoss.internal.ui

import androidx.annotation.ColorInt

open class TextButtonRender(
    val size: ViewSize,
    val textSize: Int,
    @ColorInt val tint: Int,
    @ColorInt val backgroundTint: Int,
    val alignment: ViewAlignment,
    val margins: ViewMargins
)
