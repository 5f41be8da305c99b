/*
 * Silences express video ads: when muting is enabled and the ExpressVideoView class is present,
 * the ad is searched asynchronously for that view, which goes to the quiet handler.
 */
package p.haeg.mediation

import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressVideoView

class ExpressVideoAdapter(
    playerParams: PlayerParams
) : BasePlayerAdapter(playerParams), AdResourceHandler {

    override fun handleAd(adObject: Any?, callback: PlayerInfoCallback) {

        if (!MuteHelper.isMutingEnabled()) return
        if (!ClassAvailability.isClassPresent("com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressVideoView")) return

        adObject?.let {
            extractAsync(ExpressVideoView::class.java, it, ExpressVideoQuietHandler)
        }
    }



    /**
     * Releasing cancels any search still pending.
     */
    override fun releaseResources() {
        cancelLoad()
    }
}
