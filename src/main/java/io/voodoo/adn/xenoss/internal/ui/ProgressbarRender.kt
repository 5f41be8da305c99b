/*
 * Holds the single tint colour a progress bar is drawn with.
 */
package io.voodoo.adn.xenoss.internal.ui

import androidx.annotation.ColorInt

open class ProgressbarRender(
    @ColorInt val tint: Int
)
