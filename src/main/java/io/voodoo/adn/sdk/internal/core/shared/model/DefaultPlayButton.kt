/*
 * Supplies the default play/pause icon button: white, in the bottom-start corner, with the shared
 * size and margins.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

import android.graphics.Color
import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BUTTON_MARGINS
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BUTTON_SIZE

/**
 * The play icon fills the first ViewIcons slot and pause the second. DefaultMuteButton also
 * defaults to the bottom-start corner with the same margins.
 */
class DefaultPlayButton(
    size: ViewSize = DEFAULT_BUTTON_SIZE,
    tint: Int = Color.WHITE,
    alignment: ViewAlignment = ViewAlignment.BOTTOM_START,
    margins: ViewMargins = DEFAULT_BUTTON_MARGINS,
    playIcon: Int = R.drawable.adn__ic_play,
    pauseIcon: Int = R.drawable.adn__ic_pause
) : IconButtonRender(
    size,
    tint,
    alignment,
    margins,
    ViewIcons(playIcon, pauseIcon)
)
