/*
 * Supplies the default call-to-action text button, with a black tint on a white background tint in
 * the bottom-end corner. It uses the shared size, text-size and margin constants, and any argument
 * overrides its default.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

import android.graphics.Color
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BUTTON_SIZE
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BUTTON_TEXT_SIZE
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_CTA_BUTTON_MARGINS

/**
 * The arguments are passed by position to TextButtonRender, so they must stay in that
 * constructor's order.
 */
class DefaultCTAButton(
    size: ViewSize = DEFAULT_BUTTON_SIZE,
    textSize: Int = DEFAULT_BUTTON_TEXT_SIZE,
    tint: Int = Color.BLACK,
    backgroundTint: Int = Color.WHITE,
    alignment: ViewAlignment = ViewAlignment.BOTTOM_END,
    margins: ViewMargins = DEFAULT_CTA_BUTTON_MARGINS
) : TextButtonRender(size, textSize, tint, backgroundTint, alignment, margins)
