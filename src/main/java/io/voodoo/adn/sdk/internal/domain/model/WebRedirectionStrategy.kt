/*
 * Three redirection strategies, identified through KeyedEnum by the key strings "0", "1" and "2".
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.internal.core.shared.model.KeyedEnum

internal enum class WebRedirectionStrategy(override val key: String) : KeyedEnum {
    KEEP_ALL("0"),

    ONLY_CLICK("1"),

    DISABLE_ALL("2"),
}
