package io.voodoo.adn.xenoss

import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import kotlin.time.Duration

/**
 * A count of seconds, not a Duration; default value for how long the close control waits.
 */
const val DEFAULT_CLOSE_DELAY_SECONDS = 5

/**
 * T is the listener type and R is the options type that show accepts, which lets each creative
 * type require its own options.
 */
interface FullscreenAd<T : FullscreenAd.Listener, R> : Destroyable {
    /**
     * Listener for the ad events.
     */
    var listener: T?

    /**
     * Load the ad with the given [timeout].
     * Always call [load] before [show].
     */
    fun load(timeout: Duration = Duration.INFINITE)

    /**
     * Show the ad with the given [options], if it's loaded.
     */
    fun show(options: R)

    /**
     * Every callback is abstract, so implementers must supply all nine, including ones they do not
     * use.
     */
    interface Listener {
        /**
         * Called when the ad is loaded.
         */
        fun onLoad()

        /**
         * Called when an error occurred while loading the ad.
         */
        fun onLoadError(message: String? = null)

        /**
         * Called when loading the ad timed out.
         */
        fun onLoadTimeout()

        /**
         * Called when the ad is shown.
         */
        fun onShow()

        /**
         * Called when an error occurred while showing the ad.
         */
        fun onShowError(assetType: AssetType, message: String? = null)

        /**
         * Called when the ad is clicked.
         */
        fun onClick(assetType: AssetType, clickCoordinate: ClickCoordinate? = null)

        /**
         * Called when the ad logged an impression.
         */
        fun onImpression()

        /**
         * Called when the ad is hidden like when ad is closed.
         */
        fun onHide()

        /**
         * Called when the ad is completed.
         */
        fun onComplete()

    }
}
