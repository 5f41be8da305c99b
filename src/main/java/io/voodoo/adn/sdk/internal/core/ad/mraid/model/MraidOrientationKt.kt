/*
 * Converts an MRAID orientation to an Android activity orientation constant; None yields null
 * because no constant matches it.
 */
@file:JvmName("MraidOrientationKt")

package io.voodoo.adn.sdk.internal.core.ad.mraid.model

import android.content.pm.ActivityInfo

internal fun MraidOrientation.toActivityOrientation(): Int? {
  return when (this) {
    MraidOrientation.Portrait -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    MraidOrientation.Landscape -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    MraidOrientation.None -> null
  }
}
