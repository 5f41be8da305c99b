/*
 * Single-method interface that supplies the user-agent string and can be written as a lambda.
 */
package io.voodoo.adn.sdk.internal.core.shared.services

internal fun interface UserAgentService {
    operator fun invoke(): String
}
