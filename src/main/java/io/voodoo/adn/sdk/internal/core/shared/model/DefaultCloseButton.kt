/*
 * Supplies the default close button as a countdown button: an invisible countdown, white tint with
 * a grey progress tint, placed top-end with the close icon.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

import android.graphics.Color
import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BUTTON_MARGINS
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BUTTON_TEXT_SIZE
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_COUNTDOWN_BUTTON_SIZE

/**
 * Only the mode and click ratio differ from DefaultSkipButton's defaults: this one is invisible
 * with a click ratio of 1, while the skip button shows progress with 0.75 and 1.0. Both share the
 * corner and the icon.
 */
class DefaultCloseButton(
    mode: CountdownRenderMode = CountdownRenderMode.INVISIBLE_ICON,
    size: ViewSize = DEFAULT_COUNTDOWN_BUTTON_SIZE,
    textSize: Int = DEFAULT_BUTTON_TEXT_SIZE,
    tint: Int = Color.WHITE,
    /** 0xFF848484 is the "#848484" color */
    progressTint: Int = 0xFF848484.toInt(),
    alignment: ViewAlignment = ViewAlignment.TOP_END,
    margins: ViewMargins = DEFAULT_BUTTON_MARGINS,
    icon: Int = R.drawable.xenoss__ic_close,
    clickSizRatio: ViewClickRatio = ViewClickRatio(1f)
) : CountdownButtonRender(
    mode,
    size,
    textSize,
    tint,
    progressTint,
    alignment,
    margins,
    ViewIcons(icon),
    clickSizRatio
)
