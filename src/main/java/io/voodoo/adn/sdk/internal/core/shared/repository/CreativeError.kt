/*
 * Failure reasons returned by the creative repository's loading methods.
 */
package io.voodoo.adn.sdk.internal.core.shared.repository

internal enum class CreativeError {
    NoUrlError,
    CacheError,
    LoadTimeout,
    LoadHttpError,
    LoadError,
}
