/*
 * Shares one lazy Json parser that accepts lenient input and unknown keys and leaves nulls out
 * when encoding.
 */
package io.voodoo.adn.sdk.internal.core.shared.services

import kotlinx.serialization.json.Json

private val Instance: Json by lazy {
    Json {
        this.isLenient = true
        this.ignoreUnknownKeys = true
        this.explicitNulls = false
    }
}

internal fun jsonParserInstance(): Json = Instance
