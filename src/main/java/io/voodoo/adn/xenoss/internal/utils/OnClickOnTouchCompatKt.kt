/*
 * Hands out the touch-based click listener as a plain View.OnTouchListener through a factory
 * function.
 */
package io.voodoo.adn.xenoss.internal.utils

import android.view.View

internal fun createOnClickOnTouchCompatListener(onClick: () -> Unit): View.OnTouchListener =
    OnClickOnTouchCompat(onClick)
