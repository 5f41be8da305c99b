/*
 * Defines a provider that returns a user agent string when invoked.
 */
package io.voodoo.adn.xenoss.internal.utils

internal interface UserAgentService {
    operator fun invoke(): String
}
