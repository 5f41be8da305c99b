package io.voodoo.adn.sdk.internal.data.api

/**
 * Every tracking event batch is posted to this single endpoint; the system property
 * io.voodoo.adn.tracker_url points it at another server (this machine's, in tests).
 */
internal val URL_TRACKER: String
    get() = System.getProperty("io.voodoo.adn.tracker_url") ?: "https://tracker.example/sdk"
