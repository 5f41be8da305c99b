/*
 * Holds icon-button rendering settings: size, tint, placement, margins and icons, with no text
 * size.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

import androidx.annotation.ColorInt

open class IconButtonRender(
    val size: ViewSize,
    @ColorInt val tint: Int,
    val alignment: ViewAlignment,
    val margins: ViewMargins,
    val icons: ViewIcons
)
