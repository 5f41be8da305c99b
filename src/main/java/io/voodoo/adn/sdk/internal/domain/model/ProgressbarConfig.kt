/*
 * Progress bar settings whose color and enabled flag are nullable, so either may be absent.
 */
package io.voodoo.adn.sdk.internal.domain.model

internal data class ProgressbarConfig(
    val color: Int?,
    val enabled: Boolean?
)
