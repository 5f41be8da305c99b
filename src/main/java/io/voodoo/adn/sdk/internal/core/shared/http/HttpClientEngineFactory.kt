/*
 * Supplies the Ktor HTTP client engine, backed by OkHttp; each call to instance creates a new
 * engine.
 */
package io.voodoo.adn.sdk.internal.core.shared.http

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttp

object HttpClientEngineFactory {
    internal fun instance(): HttpClientEngine {
        return OkHttp.create()
    }
}
