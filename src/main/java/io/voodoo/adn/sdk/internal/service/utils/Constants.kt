/*
 * Shared constants: an empty default, privacy link, platform name and ad load timeout.
 */
package io.voodoo.adn.sdk.internal.service.utils

import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal object Constants {
  const val EMPTY_VALUE = ""
  const val DEFAULT_PRIVACY_URL = "https://www.voodoo.io/privacy"
  const val ANDROID_PLATFORM = "android"

  val LOAD_TIMEOUT = 30.toDuration(DurationUnit.SECONDS)
}
