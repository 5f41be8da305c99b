package io.voodoo.adn.xenoss.internal.utils

import io.ktor.client.plugins.logging.Logger

/**
 * The partner's logger for the HTTP client, set by CoreSdk.init before the client is first built.
 */
internal var httpLogger: Logger? = null
    private set

internal fun setHttpLogger(logger: Logger?) {
    httpLogger = logger
}
