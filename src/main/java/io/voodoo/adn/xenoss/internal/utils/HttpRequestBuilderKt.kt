/*
 * Sets a per-request timeout in milliseconds on a Ktor request, through the timeout block of
 * Ktor's HttpTimeout plugin.
 */
package io.voodoo.adn.xenoss.internal.utils

import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder

internal fun HttpRequestBuilder.requestTimeoutMillis(millis: Long) {
    timeout {
        requestTimeoutMillis = millis
    }
}
