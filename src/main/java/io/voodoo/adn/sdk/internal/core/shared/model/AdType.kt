/*
 * Ad formats with string keys; WEB_STREAM's key is "CUSTOM", not its own name.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

internal enum class AdType(override val key: String) : KeyedEnum {
    VAST("VAST"),
    COMPOSITE("COMPOSITE"),
    WEB_STREAM("CUSTOM"),
}
