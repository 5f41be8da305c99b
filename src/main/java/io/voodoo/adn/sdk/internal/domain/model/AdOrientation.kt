/*
 * Maps each orientation key string to its Android ActivityInfo screen-orientation constant, which
 * AdInfo.orientation() returns as value.
 */
package io.voodoo.adn.sdk.internal.domain.model

import android.content.pm.ActivityInfo
import io.voodoo.adn.sdk.internal.core.shared.model.KeyedEnum

internal enum class AdOrientation(override val key: String, val value: Int) : KeyedEnum {
    PORTRAIT("0", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
    LANDSCAPE("1", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
}
