/*
 * Forwards each network query to one ConnectionStatusService that it creates itself. It adds only
 * a fallback label for the connection type.
 */
package io.voodoo.adn.sdk.internal.domain.service

import io.voodoo.adn.xenoss.internal.utils.ConnectionInfo
import io.voodoo.adn.xenoss.internal.utils.ConnectionStatusService

internal class NetworkStateServiceImpl : NetworkStateService {

    private val networkService = ConnectionStatusService()

    override suspend fun currentConnectionInfo(): ConnectionInfo? {
        return networkService.currentConnectionInfo()
    }

    override suspend fun currentConnectionType(): String {
        // Returns "offline" when no connection info comes back or a null turns up along the
        // safe-call chain.
        return networkService.currentConnectionInfo()?.type?.value ?: "offline"
    }

    override fun isNetworkAvailable(): Boolean {
        return networkService.isNetworkAvailable()
    }
}
