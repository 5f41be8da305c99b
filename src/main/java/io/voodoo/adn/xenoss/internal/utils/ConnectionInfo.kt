/*
 * Describes a network connection: whether it is metered and what type it is.
 */
package io.voodoo.adn.xenoss.internal.utils

internal class ConnectionInfo internal constructor(
    val isMetered: Boolean,
    val type: ConnectionType
)
