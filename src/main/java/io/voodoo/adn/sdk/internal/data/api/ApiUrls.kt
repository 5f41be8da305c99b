package io.voodoo.adn.sdk.internal.data.api

/**
 * Every tracking event batch is posted to this single endpoint.
 */
internal const val URL_TRACKER = "https://tracker.example/sdk"
