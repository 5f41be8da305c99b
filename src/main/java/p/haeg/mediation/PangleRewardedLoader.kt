package p.haeg.mediation

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Wraps the app's load listener of a Pangle rewarded ad, as [PangleBannerLoader] does for
 * banners: every result still reaches the app, and the handler made on load
 * ([PangleRewardedAdapter]) hears of display, click and dismissal.
 */
internal class PangleRewardedLoader(mediationParams: MediationParams) :
    BaseAdLoader<PAGRewardedAd>(mediationParams) {

    private val loadListener = mediationParams.adListener as? PAGRewardedAdLoadListener

    private val interactionListener = object : PAGRewardedAdInteractionListener {
        override fun onAdShowed() {
            loaderStateTracker.onAdShown()
            loaderDelegate?.onAdDisplayed(adReference?.get())
        }

        override fun onAdClicked() {
            loaderDelegate?.onAdClicked()
        }

        override fun onAdDismissed() {
            loaderDelegate?.onAdClosed()
            loaderDelegate?.onStop()
        }
    }

    private val loaderData = object : PAGRewardedAdLoadListener {
        override fun onAdLoaded(rewardedAd: PAGRewardedAd) {
            // A failed setup still hands the load on, so the app's flow never stalls.
            try {
                releaseLoader()
                adReference = WeakReference(rewardedAd)
                rewardedAd.setAdInteractionListener(interactionListener)
                val adData = AdInstance(AdSdk.PANGLE, rewardedAd, AdFormat.REWARDED, rewardedAd.mediaExtraInfo["tag_id"] as? String)
                adData.selectedSdk = AdSdk.PANGLE
                loaderDelegate = PangleRewardedAdapter(AdSession(loaderStateTracker, adData, rewardedAd, adScope, listener, null, inAppBidding))
                loaderDelegate?.onAdLoaded(rewardedAd)
            } catch (e: Exception) {
                MibeFenLogger.ignoreError(e)
            }
            loadListener?.onAdLoaded(rewardedAd)
        }

        override fun onError(code: Int, message: String) {
            loadListener?.onError(code, message)
        }
    }

    init {
        initLoader()
    }

    override fun getLoaderData(): Any = loaderData

    override fun onInitLoader() {}

    override fun onBindAd() {}
}
