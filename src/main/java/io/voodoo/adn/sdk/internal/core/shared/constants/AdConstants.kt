/*
 * Shared defaults for ad buttons: text sizes, sizes and margins in dp, ARGB colors, and close
 * delays in seconds. The render config builder falls back on several of these when the ad's layout
 * config leaves a value null.
 */
package io.voodoo.adn.sdk.internal.core.shared.constants

import android.graphics.Color
import io.voodoo.adn.sdk.internal.core.shared.model.ViewMargins
import io.voodoo.adn.sdk.internal.core.shared.model.ViewSize
import io.voodoo.adn.xenoss.internal.ui.dp

const val DEFAULT_BUTTON_TEXT_SIZE = 20

const val DEFAULT_BIG_BUTTON_TEXT_SIZE = 26

val DEFAULT_BUTTON_SIZE = ViewSize(24.dp, 24.dp)

val DEFAULT_COUNTDOWN_BUTTON_SIZE = ViewSize(28.dp, 28.dp)

val DEFAULT_BUTTON_MARGINS = ViewMargins(
    10.dp,
    30.dp,
    10.dp,
    36.dp
)

val DEFAULT_CTA_BUTTON_MARGINS = ViewMargins(
    10.dp,
    30.dp,
    12.dp,
    28.dp
)

const val DEFAULT_BUTTON_COLOR = Color.WHITE

const val DEFAULT_TEXT_BUTTON_COLOR = Color.BLACK

const val DEFAULT_TEXT_BUTTON_BGD = Color.WHITE

/**
 * A hex literal with the alpha byte set exceeds Int.MAX_VALUE, so Kotlin reads it as a Long;
 * toInt() turns it into the signed ARGB Int that Android color APIs take.
 */
const val DEFAULT_BACKGROUND_COLOR = 0xFF0C0C0C.toInt()

const val DEFAULT_PLAYER_PROGRESS_COLOR = 0xFF1877F2.toInt()

const val DEFAULT_COUNTDOWN_PROGRESS_COLOR = 0xFF848484

const val DEFAULT_CTA_TEXT_COLOR = Color.WHITE

const val DEFAULT_CTA_BGD = 0xFF479F76.toInt()

const val DEFAULT_CLOSE_DELAY_SECONDS = 5

const val DEFAULT_END_SCREEN_CLOSE_DELAY_SECONDS = 2
