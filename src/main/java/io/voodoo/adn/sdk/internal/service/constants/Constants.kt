/*
 * Holds fixed values shared by SDK internals: the platform name, a default privacy page, an empty
 * value and the ad load timeout.
 */
package io.voodoo.adn.sdk.internal.service.constants

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal object Constants {

    const val EMPTY_VALUE = ""

    const val ANDROID_PLATFORM = "android"

    const val DEFAULT_PRIVACY_URL = "https://www.adnetwork.example/privacy"

    val LOAD_TIMEOUT: Duration = 30.toDuration(DurationUnit.SECONDS)
}
