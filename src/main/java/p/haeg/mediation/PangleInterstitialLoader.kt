package p.haeg.mediation

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Wraps the app's load listener of a Pangle interstitial, as [PangleBannerLoader] does for
 * banners: every result still reaches the app, and the handler made on load
 * ([PangleInterstitialHandler]) hears of display, click and dismissal.
 */
internal class PangleInterstitialLoader(mediationParams: MediationParams) :
    BaseAdLoader<PAGInterstitialAd>(mediationParams) {

    private val loadListener = mediationParams.adListener as? PAGInterstitialAdLoadListener

    private val interactionListener = object : PAGInterstitialAdInteractionListener {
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

    private val loaderData = object : PAGInterstitialAdLoadListener {
        override fun onAdLoaded(interstitialAd: PAGInterstitialAd) {
            // A failed setup still hands the load on, so the app's flow never stalls.
            try {
                releaseLoader()
                adReference = WeakReference(interstitialAd)
                interstitialAd.setAdInteractionListener(interactionListener)
                val adData = AdInstance(AdSdk.PANGLE, interstitialAd, AdFormat.INTERSTITIAL, interstitialAd.mediaExtraInfo["tag_id"] as? String)
                adData.selectedSdk = AdSdk.PANGLE
                loaderDelegate = PangleInterstitialHandler(AdSession(loaderStateTracker, adData, interstitialAd, adScope, listener, null, inAppBidding))
                loaderDelegate?.onAdLoaded(interstitialAd)
            } catch (e: Exception) {
                MibeFenLogger.ignoreError(e)
            }
            loadListener?.onAdLoaded(interstitialAd)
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
