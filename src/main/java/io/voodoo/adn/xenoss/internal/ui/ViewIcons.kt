/*
 * Holds two drawable resource IDs; the secondary one defaults to -1 when none is given.
 */
package io.voodoo.adn.xenoss.internal.ui

import androidx.annotation.DrawableRes

internal data class ViewIcons(
    @DrawableRes
    val primary: Int,
    @DrawableRes
    val secondary: Int = -1
)
