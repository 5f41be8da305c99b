/*
 * Contract for resolving a player config from an ad data type and an owner, and for exposing the
 * ad data config.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase

internal interface PlayerConfigProvider {

    fun resolvePlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase?

    fun getAdDataConfig(): AdNetworkConfig
}
