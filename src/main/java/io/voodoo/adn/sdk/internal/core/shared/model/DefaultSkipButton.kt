/*
 * Supplies the default skip button as a countdown button. It shows a progress countdown updated
 * every 200, with white and grey tints, in the top-end corner, and reuses the close icon.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

import android.graphics.Color
import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BUTTON_MARGINS
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BUTTON_TEXT_SIZE
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_COUNTDOWN_BUTTON_SIZE

/**
 * The click ratio takes two values here, 0.75 and 1.0, against the close button's single 1. Apart
 * from the progress mode, this is the only default that differs from DefaultCloseButton.
 */
class DefaultSkipButton(
    mode: CountdownRenderMode = CountdownRenderMode.PROGRESS_ICON,
    size: ViewSize = DEFAULT_COUNTDOWN_BUTTON_SIZE,
    textSize: Int = DEFAULT_BUTTON_TEXT_SIZE,
    tint: Int = Color.WHITE,
    /** 0xFF848484 is the "#848484" color */
    progressTint: Int = 0xFF848484.toInt(),
    alignment: ViewAlignment = ViewAlignment.TOP_END,
    margins: ViewMargins = DEFAULT_BUTTON_MARGINS,
    icon: Int = R.drawable.xenoss__ic_close,
    clickSizeRatio: ViewClickRatio = ViewClickRatio(0.75f, 1.0f)
) : CountdownButtonRender(
    mode,
    size,
    textSize,
    tint,
    progressTint,
    alignment,
    margins,
    ViewIcons(icon),
    clickSizeRatio
)
