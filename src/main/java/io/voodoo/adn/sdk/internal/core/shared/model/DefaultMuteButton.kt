/*
 * Supplies the default mute toggle as a white icon button in the bottom-start corner, using the
 * volume-off and volume-up drawables.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

import android.graphics.Color
import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BUTTON_MARGINS
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BUTTON_SIZE

/**
 * ViewIcons receives unmuteIcon first and muteIcon second, which is the reverse of the parameter
 * order.
 */
class DefaultMuteButton(
    size: ViewSize = DEFAULT_BUTTON_SIZE,
    tint: Int = Color.WHITE,
    alignment: ViewAlignment = ViewAlignment.BOTTOM_START,
    margins: ViewMargins = DEFAULT_BUTTON_MARGINS,
    muteIcon: Int = R.drawable.xenoss__ic_volume_off,
    unmuteIcon: Int = R.drawable.xenoss__ic_volume_up
) : IconButtonRender(
    size,
    tint,
    alignment,
    margins,
    ViewIcons(unmuteIcon, muteIcon)
)
