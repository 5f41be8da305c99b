/*
 * Defines the timed events the logger forwards: one subtype for HTTP calls with URL, body and
 * status code, and one for token requests with their content.
 */
package io.voodoo.adn.sdk.internal.logger

sealed class AdLogEvent(open val requestType: String, open val requestStart: Long, open val duration: Long) {
    data class HttpRequest(
        override val requestType: String,
        override val requestStart: Long,
        override val duration: Long,
        val url: String,
        val requestBody: String?,
        val statusCode: Int,
    ): AdLogEvent(requestType, requestStart, duration)

    /**
     * requestType defaults to "Token", so callers supply only the timing and the content.
     */
    data class TokenRequest(override val requestStart: Long, override val duration: Long, val content: String, override val requestType: String = "Token"): AdLogEvent(requestType, requestStart, duration)
}
