/*
 * Maps the keys "0" to "3" to the values 0, 5, 8 and 12 through KeyedEnum.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.internal.core.shared.model.KeyedEnum

internal enum class TimeBetweenRedirection(override val key: String, val value: Int) : KeyedEnum {
    TIME_0("0", 0),
    TIME_5("1", 5),
    TIME_8("2", 8),
    TIME_12("3", 12),
}
