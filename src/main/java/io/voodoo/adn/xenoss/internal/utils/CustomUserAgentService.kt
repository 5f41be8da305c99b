package io.voodoo.adn.xenoss.internal.utils

/**
 * User agent service that always returns the given custom user agent
 */

internal class CustomUserAgentService(private val userAgent: String) : UserAgentService {

    /**
     * Returns the same string on every call.
     */
    override operator fun invoke(): String = userAgent
}
