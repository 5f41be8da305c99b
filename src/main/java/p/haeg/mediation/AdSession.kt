/*
 * Holds the state of one ad session: its config, instance data, event bus, optional publisher and
 * quality listeners and bidding object, plus a weakly held ad that setAdView can replace. release
 * tears the session down in one pass by resetting the instance data, dropping the ad reference,
 * releasing the quality listener, clearing the mediation ad and cancelling the scope.
 */
package p.haeg.mediation

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import com.mibefen.sdk.engine.listeners.AHListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class AdSession(
    val eventsBridge: AdConfig,
    val extraData: AdInstance,
    loadedAd: Any?,
    val eventBus: EventBus,
    val publisherEventsBridge: AHListener? = null,
    val mediationEvent: AdQualityTimeoutListener? = null,
    val inAppBidding: InAppBidding? = null,
) {

    val scope: CoroutineScope = AppScopeProvider.getScope()
    /**
     * Weak so the session never keeps the ad alive; ad returns null once the object has been
     * collected.
     */
    private var adRef: WeakReference<Any?> = WeakReference(loadedAd)

    var placementId: String = ""
    var adContainer: ViewGroup? = null
    var mediationAd: AdContainer<*>? = null

    val ad: Any?
        get() = adRef.get()

    fun setAdView(adView: Any) {
        adRef = WeakReference(adView)
    }

    fun hasInAppBidding(): Boolean = inAppBidding != null

    /**
     * Cancels this session's own scope.
     */
    fun release() {
        extraData.reset()
        adRef.clear()
        mediationEvent?.release()
        mediationAd = null
        scope.cancel()
    }

    companion object Factory {
        /**
         * Builds a session with a fresh config, an instance of no SDK holding a bare object in
         * banner format, no loaded ad and none of the optional listeners or bidding.
         */
        fun create(): AdSession = AdSession(
            eventsBridge = AdConfig(),
            extraData = AdInstance(AdSdk.NONE, Any(), AdFormat.BANNER),
            loadedAd = null,
            eventBus = EventBus(AppScopeProvider.getScope())
        )
    }
}
