package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import org.json.JSONObject

/**
 * Configuration for the native ad format, built from the given JSON object.
 */
class NativeAdConfig(obj: JSONObject) : SdkConfig(obj, "native") {
    /** A native ad's player is not looked up. */
    override fun resolveConfig(type: AdDataType, owner: PlayerConfigOwner): RefPlayerConfigBase? = null
}
