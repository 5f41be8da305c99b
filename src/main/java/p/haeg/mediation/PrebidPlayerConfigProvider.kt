package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase

/**
 * Forwards to the adapter registered for the session's SDK and ad format, and falls back to empty
 * defaults when none is loaded.
 */
class PrebidPlayerConfigProvider(private val adNetworkParams: AdSession) : PlayerConfigProvider {

    private var prebidConfig: PlayerConfigProvider? = null

    init {
        // The config is loaded at construction, so the getters work without an explicit reload.
        loadConfig()
    }

    fun reload() {
        loadConfig()
    }

    /**
     * Loads the config for the SDK and ad format of the extra data.
     */
    fun loadConfig() {
        val extraData = adNetworkParams.extraData
        // The cast is unchecked: an adapter that does not implement PlayerConfigProvider throws
        // here instead of leaving the config null.
        prebidConfig =
            AdapterManager.getInstance().getAdapter(extraData.sdk, extraData.format) as PlayerConfigProvider?
    }

    /**
     * Get the ad data config.
     *
     * @return The ad data config.
     */
    override fun getAdDataConfig(): AdNetworkConfig {
        // A fresh default config is returned each time no adapter config is loaded.
        return prebidConfig?.getAdDataConfig() ?: AdNetworkConfig()
    }

    /**
     * Resolves player configuration based on ad data type and owner.
     *
     * @param adDataType The type of ad data
     * @param playerConfigOwner The owner of the player config
     * @return The resolved player configuration, or a default one if not found
     */
    override fun resolvePlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase {
        // Falls back to a default player config when no config is loaded or it resolves nothing.
        return prebidConfig?.resolvePlayerConfig(adDataType, playerConfigOwner)
            ?: RefPlayerConfigBase()
    }
}
