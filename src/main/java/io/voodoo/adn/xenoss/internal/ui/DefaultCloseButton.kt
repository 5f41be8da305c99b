/*
 * Gives a ready-made close-button render: invisible-icon mode, white tint, a fixed progress tint,
 * top-end alignment, default size and margins, and the close drawable. Each value can be replaced
 * by a named argument. The single icon id is wrapped in ViewIcons, and the click ratio defaults to
 * 1.0.
 */
package io.voodoo.adn.xenoss.internal.ui

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import io.voodoo.adn.R

internal class DefaultCloseButton(
    mode: CountdownRenderMode = CountdownRenderMode.INVISIBLE_ICON,
    size: ViewSize = DEFAULT_COUNTDOWN_BUTTON_SIZE,
    textSize: Int = 16,
    @ColorInt tint: Int = Color.WHITE,
    @ColorInt progressTint: Int = 0xff848484.toInt(),
    alignment: ViewAlignment = ViewAlignment.TOP_END,
    margins: ViewMargins = DEFAULT_BUTTON_MARGINS,
    @DrawableRes icon: Int = R.drawable.xenoss__ic_close,
    clickSizRatio: ViewClickRatio = ViewClickRatio(1.0f)
) : CountdownButtonRender(mode, size, textSize, tint, progressTint, alignment, margins, ViewIcons(icon), clickSizRatio)
