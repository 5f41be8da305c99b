/*
 * Loads an AdMob rewarded interstitial and relays its events between the Google SDK, an internal
 * handler (loaderDelegate) and the publisher's listeners. The SDK drives loadCallback, which getAd
 * and getLoaderData return. On load, it stores the ad and picks the serving adapter. A coroutine
 * then reports the response, builds adRequestHolder and notifies the handler. On the main thread
 * it passes onAdLoaded to the publisher, saves the publisher's full-screen callback and swaps in
 * FullScreenListener. That listener forwards show, click, impression and dismissal to both sides.
 * Dismissal and show failure detach the ad from adReference.
 */
package p.haeg.mediation

import android.text.TextUtils
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.mediators.admob.rewardedinterstitial.AHAdmobRewardedInterstitialAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RewardedInterstitialAdapter(private val mediationParams: MediationParams) :
    BaseAdLoader<AHAdmobRewardedInterstitialAd>(mediationParams) {

    var fullScreenContentCallback: FullScreenContentCallback? = null
    private val loadCallback = object : RewardedInterstitialAdLoadCallback() {
        override fun onAdLoaded(ad: RewardedInterstitialAd) {
            super.onAdLoaded(ad)
            releaseLoader()
            adReference.get()?.setRewardedInterstitialAd(ad)
            // First adapter that served the ad without an error; AdMob itself otherwise
            val adSource = ad.responseInfo.adapterResponses.firstOrNull {
                it.adError == null && !TextUtils.isEmpty(it.adapterClassName)
            }?.adapterClassName ?: AdSdk.ADMOB.getName()
            coroutineScope.launch {
                // This assumes the wrapper stored just above is still held; a cleared reference
                // throws here.
                val ahAd = adReference.get()!!
                val adObject = createAdObject(ahAd, null, null)
                AdInfoReporter.reportResponseInfo(ad.responseInfo, adObject)
                AdInfoReporter.reportAdapter(ad, adObject, adSource)
                val publisherEvents =
                    mediationParams.adListener as? RewardedInterstitialAdLoadCallback
                adRequestHolder =
                    AdNetworkParamsFactory.createAdapter(buildAdRequest(ad, adObject, adSource))
                // If handleMissingAd returns true, the coroutine ends, so the publisher never gets
                // onAdLoaded and no callback swap happens.
                if (handleMissingAd(adRequestHolder, AdFormat.REWARDED_INTERSTITIAL)) return@launch
                loaderDelegate = adRequestHolder?.getAdNetworkHandler()
                loaderDelegate?.onAdLoaded(adRequestHolder?.getAdObject())
                withContext(Dispatchers.Main) {
                    publisherEvents?.onAdLoaded(ad)
                    // The publisher's callback must be saved before onBindAd replaces it. In the
                    // reverse order, FullScreenListener would forward to itself and the publisher
                    // would get no events.
                    fullScreenContentCallback = ad.fullScreenContentCallback
                    onBindAd()
                }
            }
        }

        // A failure is passed on only when the publisher listener has this callback type; no
        // loader state is released.
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            val publisherEvents =
                mediationParams.adListener as? RewardedInterstitialAdLoadCallback
            publisherEvents?.onAdFailedToLoad(loadAdError)
        }
    }

    private val fullScreenListener = FullScreenListener()

    override fun onBindAd() {
        // FullScreenListener is installed only when a handler exists; otherwise the ad keeps its
        // existing callback.
        loaderDelegate?.let {
            adReference.get()?.rewardedInterstitialAd?.setFullScreenContentCallback(
                fullScreenListener
            )
        }
    }

    override fun getAd(): RewardedInterstitialAdLoadCallback? {
        return loadCallback
    }

    override fun getLoaderData(): RewardedInterstitialAdLoadCallback? {
        return getAd()
    }

    override fun releaseResources() {
        // The saved publisher callback is dropped so later full-screen events are no longer
        // forwarded.
        fullScreenContentCallback = null
        super.releaseResources()
    }

    /**
     * creativeId and excludedData are unused. As a side effect, adUnitId is set, and the !! throws
     * when the wrapper holds no ad.
     */
    fun createAdObject(
        view: AHAdmobRewardedInterstitialAd,
        creativeId: String?,
        excludedData: Any?
    ): AdInstance {
        val rewardedInterstitialAd = view.rewardedInterstitialAd
        adUnitId = rewardedInterstitialAd?.adUnitId
        return AdInstance(
            AdSdk.ADMOB,
            rewardedInterstitialAd!!,
            AdFormat.REWARDED_INTERSTITIAL,
            rewardedInterstitialAd.adUnitId
        )
    }

    override fun onInitLoader() {
    }

    inner class FullScreenListener : FullScreenContentCallback() {
        override fun onAdClicked() {
            super.onAdClicked()
            loaderDelegate?.onAdClicked()
            fullScreenContentCallback?.onAdClicked()
        }

        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            loaderDelegate?.onAdClosed()
            // After the awaited jobs, it releases the loader and posts the publisher's dismissal
            // to the main thread. The references are cleared right away, so the posted callback
            // may run after them.
            adScope.awaitJobs(emptyArray()) {
                releaseLoader()
                ClassAvailability.postToMainThread {
                    fullScreenContentCallback?.onAdDismissedFullScreenContent()
                }
                clearAdReferences()
            }
        }

        /**
         * A show failure reaches only the publisher; the handler is not told.
         */
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)
            fullScreenContentCallback?.onAdFailedToShowFullScreenContent(adError)
            clearAdReferences()
        }

        /**
         * The callback is detached first, then the ad is removed, so the wrapper no longer holds
         * the shown ad.
         */
        private fun clearAdReferences() {
            adReference.get()?.rewardedInterstitialAd?.fullScreenContentCallback =
                null
            adReference.get()?.setRewardedInterstitialAd(null)
        }

        override fun onAdImpression() {
            super.onAdImpression()
            fullScreenContentCallback?.onAdImpression()
        }

        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            // The state tracker is marked shown before the handler and the publisher hear of it.
            loaderStateTracker.onAdShown()
            loaderDelegate?.onAdDisplayed(adReference.get()?.rewardedInterstitialAd)
            fullScreenContentCallback?.onAdShowedFullScreenContent()
        }
    }
}
