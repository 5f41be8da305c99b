/*
 * Reports network state; awaitConnection suspends until connected, while currentConnectionInfo may
 * return null.
 */
package io.voodoo.adn.xenoss.internal.utils

internal interface ConnectionStatusService {

    suspend fun awaitConnection(): ConnectionInfo

    fun currentConnectionInfo(): ConnectionInfo?

    fun isNetworkAvailable(): Boolean
}
