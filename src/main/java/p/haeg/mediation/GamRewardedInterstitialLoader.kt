/*
 * Loads GAM rewarded interstitial ads through a load callback, then installs an internal
 * full-screen listener that relays show events to a network handler and to the app's own callback.
 * On load, the ad is stored in the wrapper, the serving adapter is picked, and reporting and
 * handler creation run in a coroutine. Only after that are the app listener and the internal
 * listener attached on the main thread. Dismissal waits for the jobs in adScope before releasing
 * the loader and detaching the ad.
 */
package p.haeg.mediation

import android.text.TextUtils
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.mediators.gam.rewardedinterstitial.AHGAMRewardedInterstitialAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GamRewardedInterstitialLoader(
    private val mediationParams: MediationParams
) : BaseAdLoader<AHGAMRewardedInterstitialAd>(mediationParams) {

    /**
     * App's own full-screen callback, captured from the ad after load; the internal listener
     * forwards each event to it.
     */
    var fullScreenCallback: FullScreenContentCallback? = null

    /**
     * Returned by getAd and getLoaderData; its result drives the whole load pipeline.
     */
    private val loadCallback = object : RewardedInterstitialAdLoadCallback() {
        override fun onAdLoaded(ad: RewardedInterstitialAd) {
            super.onAdLoaded(ad)
            releaseLoader()
            adReference.get()?.setRewardedInterstitialAd(ad)

            var adAdapter: String? = null
            // The first adapter that answered without an error served the ad
            for (adapterResponse in ad.responseInfo.adapterResponses) {
                // Failed adapters and adapters with a blank class name are both skipped.
                if (adapterResponse.adError == null && !TextUtils.isEmpty(adapterResponse.adapterClassName)) {
                    adAdapter = adapterResponse.adapterClassName
                    break
                }
            }
            // If no adapter qualifies, for example when every response carries an error, the GAM
            // name is reported instead.
            adAdapter = adAdapter ?: AdSdk.GAM.getName()

            coroutineScope.launch {
                // Creative id and excluded data are passed as null; createAdInstance does not use
                // either.
                val adInstance = createAdInstance(adReference.get()!!, null, null)
                AdInfoReporter.reportResponseInfo(ad.responseInfo, adInstance)
                AdInfoReporter.reportAdapter(ad, adInstance, adAdapter)
                val listener = mediationParams.adListener as? RewardedInterstitialAdLoadCallback
                val adRequest = buildAdRequest(ad, adInstance, adAdapter)
                adRequestHolder = AdNetworkParamsFactory.createAdapter(adRequest)
                // When no ad is found for the holder, the coroutine stops here, so neither the
                // handler nor the app listener hears of the load.
                if (handleMissingAd(adRequestHolder, AdFormat.REWARDED_INTERSTITIAL)) {
                    return@launch
                }
                loaderDelegate = adRequestHolder?.getAdNetworkHandler()
                loaderDelegate?.onAdLoaded(adRequestHolder?.getAdObject())
                // The app's callback must be captured before onBindAd replaces it with the
                // internal listener; in the reverse order, fullScreenCallback would point back at
                // the internal listener.
                withContext(Dispatchers.Main) {
                    listener?.onAdLoaded(ad)
                    fullScreenCallback = ad.fullScreenContentCallback
                    onBindAd()
                }
            }
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            // Failures skip reporting and handler creation; they go only to the app listener, and
            // only if it is a RewardedInterstitialAdLoadCallback.
            val listener = mediationParams.adListener as? RewardedInterstitialAdLoadCallback
            listener?.onAdFailedToLoad(loadAdError)
        }
    }

    private val fullScreenListener = FullScreenListener()

    /**
     * Installed on the ad by onBindAd; each event first updates the handler or state, then
     * forwards to fullScreenCallback.
     */
    private inner class FullScreenListener : FullScreenContentCallback() {
        override fun onAdClicked() {
            super.onAdClicked()
            fullScreenCallback?.onAdClicked()
        }

        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            // The handler is told first; release, the app callback and detaching all wait until
            // the jobs in adScope finish.
            loaderDelegate?.onAdClosed()
            adScope.awaitJobs(
                events = emptyArray(),
                callback = {
                    releaseLoader()
                    ClassAvailability.postToMainThread {
                        fullScreenCallback?.onAdDismissedFullScreenContent()
                    }
                    clearAdReferences()
                }
            )
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)
            // Unlike dismissal, this does not notify the handler or release the loader; only the
            // app callback runs and the ad is detached.
            fullScreenCallback?.onAdFailedToShowFullScreenContent(adError)
            clearAdReferences()
        }

        override fun onAdImpression() {
            super.onAdImpression()
            fullScreenCallback?.onAdImpression()
        }

        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            // The state tracker and handler are updated before the app receives the show event.
            loaderStateTracker.onAdShown()
            loaderDelegate?.onAdDisplayed(adReference.get()?.getRewardedInterstitialAd())
            fullScreenCallback?.onAdShowedFullScreenContent()
        }

        // Removes the internal listener before dropping the ad, so the ad no longer calls back
        // into this loader.
        fun clearAdReferences() {
            adReference.get()?.rewardedInterstitialAd?.fullScreenContentCallback = null
            adReference.get()?.setRewardedInterstitialAd(null)
        }
    }

    /**
     * Nothing to set up here; all work happens in the load callback.
     */
    override fun onInitLoader() {
    }

    override fun getLoaderData(): RewardedInterstitialAdLoadCallback = getAd()

    override fun getAd(): RewardedInterstitialAdLoadCallback = loadCallback

    /**
     * Binds only when a network handler exists; otherwise the ad keeps its original callback and
     * events go straight to the app.
     */
    override fun onBindAd() {
        loaderDelegate?.let {
            adReference.get()?.rewardedInterstitialAd?.fullScreenContentCallback = fullScreenListener
        }
    }

    override fun releaseResources() {
        // Cleared before the base release, so no later event reaches the app.
        fullScreenCallback = null
        super.releaseResources()
    }

    /**
     * Also stores the ad unit id on the loader as a side effect.
     */
    fun createAdInstance(view: AHGAMRewardedInterstitialAd, creativeId: String?, excludedData: Any?): AdInstance {
        val rewardedInterstitialAd = view.rewardedInterstitialAd
        adUnitId = rewardedInterstitialAd?.adUnitId
        // The format is reported as REWARDED_INTERSTITIAL; this throws if the
        // wrapper has no ad set.
        return AdInstance(AdSdk.GAM, rewardedInterstitialAd!!, AdFormat.REWARDED_INTERSTITIAL, rewardedInterstitialAd.adUnitId)
    }
}
