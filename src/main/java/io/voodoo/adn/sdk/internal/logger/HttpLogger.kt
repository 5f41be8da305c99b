/*
 * Sends Ktor HTTP client log lines to AdnLogger at debug level, so they appear only when verbose
 * logging is on.
 */
package io.voodoo.adn.sdk.internal.logger

import io.ktor.client.plugins.logging.Logger

internal class HttpLogger: Logger {
    override fun log(message: String) {
        AdnLogger.d("HttpLogger", message)
    }

}
