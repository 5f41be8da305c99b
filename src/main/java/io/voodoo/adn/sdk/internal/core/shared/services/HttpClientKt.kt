/*
 * Holds one lazily built Ktor HttpClient that httpClientInstance hands to every caller. Its engine
 * comes from HttpClientEngineFactory, and each request carries the UserAgentService string as its
 * user agent. Bodies use a lenient JSON setup, and HttpTimeout lets callers set timeouts per
 * request. Logging is installed only if httpLogger is non-null when the client is first built, so
 * a logger set later is not picked up.
 */
package io.voodoo.adn.sdk.internal.core.shared.services

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.serialization.kotlinx.json.json
import io.voodoo.adn.sdk.internal.core.shared.http.HttpClientEngineFactory
import io.voodoo.adn.xenoss.internal.utils.UserAgentService
import io.voodoo.adn.xenoss.internal.utils.httpLogger
import kotlinx.serialization.json.Json

private val Instance: HttpClient by lazy {
    HttpClient(HttpClientEngineFactory.instance()) {
        install(UserAgent) {
            agent = UserAgentService()()
        }
        install(ContentNegotiation) {
            json(Json {
                // Null properties are left out of encoded bodies.
                explicitNulls = false
                encodeDefaults = true
                isLenient = true
                allowSpecialFloatingPointValues = true
                allowStructuredMapKeys = true
                prettyPrint = false
                useArrayPolymorphism = false
            })
        }
        install(HttpTimeout)
        // The partner's logger, when CoreSdk.init was given one.
        httpLogger?.let { partnerLogger ->
            install(Logging) {
                logger = partnerLogger
                level = LogLevel.INFO
            }
        }
    }
}

internal fun httpClientInstance(): HttpClient = Instance
