/*
 * Gives the player progress bar a fixed default tint that callers may override.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

import io.voodoo.adn.xenoss.internal.ui.ProgressbarRender

import androidx.annotation.ColorInt

class DefaultPlayerProgressBar(@ColorInt tint: Int = 0xFF1877F2.toInt()) : ProgressbarRender(tint)
