/*
 * Context helpers for converting pixels by display density and for opening a URI, first in a
 * Custom Tab and then in any app that handles ACTION_VIEW.
 */
package io.voodoo.adn.xenoss.internal.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import androidx.browser.customtabs.CustomTabsIntent

/**
 * Falls back to 1 when display metrics are null, so pxToDp then returns px unchanged.
 */
internal fun Context.density() = resources.displayMetrics?.density ?: 1f

internal fun Context.pxToDp(px: Int): Int = pxToDp(px = px, density = density())

/**
 * Returns true once launchUrl returns without throwing. On any exception it returns the result of
 * tryOpenBrowser instead.
 */
internal fun Context.tryStartCustomTabs(uri: Uri): Boolean = try {
    CustomTabsIntent.Builder()
        .setUrlBarHidingEnabled(true)
        .build()
        .launchUrl(this, uri)
    true
} catch (e: Exception) {
    tryOpenBrowser(uri)
}

internal fun Context.tryOpenBrowser(uri: Uri) =  try {
    val intent = Intent(Intent.ACTION_VIEW, uri)
    this.startActivity(intent)
    true
} catch (e: Exception) {
    Log.i("adn", "tryStartCustomTabs exception: $e")
    false
}

/**
 * Truncates toward zero: 250 px at density 3.0 gives 83.33, which becomes 83.
 */
internal fun pxToDp(px: Int, density: Float): Int = (px / density).toInt()
