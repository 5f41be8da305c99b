/*
 * Declares queries on the current connection: its details, a type label and plain availability.
 */
package io.voodoo.adn.sdk.internal.domain.service

import io.voodoo.adn.xenoss.internal.utils.ConnectionInfo

internal interface NetworkStateService {
    suspend fun currentConnectionInfo(): ConnectionInfo?
    suspend fun currentConnectionType(): String
    fun isNetworkAvailable(): Boolean
}
