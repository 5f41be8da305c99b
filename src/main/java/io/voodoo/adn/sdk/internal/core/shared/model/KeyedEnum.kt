/*
 * Lets an enum or other type expose a string key.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

interface KeyedEnum {
    val key: String
}
