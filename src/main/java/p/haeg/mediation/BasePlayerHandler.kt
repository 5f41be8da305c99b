package p.haeg.mediation

import android.app.Activity
import android.view.View
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase

/**
 * Base of the handlers that find an ad's video player, mute it and report its state.
 */
abstract class BasePlayerHandler(private val params: PlayerParams) : AdResourceHandler {

    /** Stops a player search that is still running. */
    open fun cancelLoad() {
    }

    /** Where the ad's network keeps its player, from its remote configuration. */
    fun getPlayerConfig(): RefPlayerConfigBase =
        (AdapterManager.getInstance().getAdapter(params.adSdk, params.adFormat) as? PlayerConfigProvider)
            ?.resolvePlayerConfig(params.adDataType, params.playerConfigOwner) ?: RefPlayerConfigBase()

    /** The first view in the activity's window whose class is one of the given ones. */
    fun findByClassNames(activity: Activity?, classNames: Array<String>): View? = ViewFinder.findView(activity, classNames)
}
