/*
 * Mutable holder for an optional bid token JSON string, null by default.
 */
package io.voodoo.adn.sdk.internal.domain.model

class ExtraParameters {
    var bidTokenJsonParams: String? = null
}
