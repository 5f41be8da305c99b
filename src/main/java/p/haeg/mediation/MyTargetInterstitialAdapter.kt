/*
 * Wraps a myTarget interstitial so that its listener events reach both a loader delegate and the
 * app's own listener. interstitialListener, handed out through getLoaderData, receives the events.
 * On load it stores the ad, builds the delegate inside the coroutine scope, and only then forwards
 * onLoad on the main thread, so the delegate has the ad before the app hears of it. The other
 * events go to the delegate or tracker first, then to the app listener.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.my.target.ads.InterstitialAd
import com.my.target.common.models.IAdLoadingError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class MyTargetInterstitialAdapter(private val mediationParams: MediationParams):
    BaseAdLoader<InterstitialAd>(mediationParams) {

    /**
     * Null means events stop at the delegate and are not passed on to the app.
     */
    private var listener3 : InterstitialAd.InterstitialAdListener? = null

    init {
        initLoader()
    }

    private val interstitialListener = object : InterstitialAd.InterstitialAdListener {
        override fun onLoad(interstitial: InterstitialAd) {

            releaseLoader()

            // Kept weakly; onDisplay reads the ad back from here for the delegate.
            adReference = WeakReference(interstitial)

            val adInfo = getAdInfo(interstitial, null, null)
            adInfo.setSelectedSdk(AdSdk.MYTARGET)

            // With a null coroutineScope nothing in this block runs, including the app's onLoad.
            coroutineScope?.launch {
                loaderDelegate = MyTargetAdapterFactory().create(
                    buildAdRequest(interstitial, adInfo, "MyTargetMediationAdapter")
                )

                loaderDelegate?.onAdLoaded(interstitial)

                // The delegate's onAdLoaded has already run on the scope's dispatcher; only the
                // app callback moves to the main thread.
                withContext(Dispatchers.Main){ listener3?.onLoad(interstitial) }
            }
        }

        override fun onNoAd(reason: IAdLoadingError, interstitial: InterstitialAd) {
            listener3?.onNoAd(reason, interstitial)
        }

        override fun onDismiss(interstitial: InterstitialAd) {
            loaderDelegate?.onAdClosed()
            loaderDelegate?.onStop()
            listener3?.onDismiss(interstitial)
        }

        override fun onDisplay(interstitial: InterstitialAd) {
            // The state tracker is marked shown before the delegate gets the ad, which is null if
            // the weak reference was cleared.
            loaderStateTracker.onAdShown()
            loaderDelegate?.onAdDisplayed(adReference.get())
            listener3?.onDisplay(interstitial)
        }

        override fun onClick(interstitial: InterstitialAd) {
            loaderDelegate?.onAdClicked()
            listener3?.onClick(interstitial)
        }

        override fun onVideoCompleted(interstitial: InterstitialAd) {
            listener3?.onVideoCompleted(interstitial)
        }
    }

    override fun onInitLoader() {
        // The listener from mediationParams wins; the stored ad's own listener is used only when
        // that one is absent or of another type.
        listener3 = (mediationParams.adListener as? InterstitialAd.InterstitialAdListener) ?: adReference.get()?.listener
    }

    override fun getLoaderData(): Any {
        return interstitialListener
    }

    override fun onBindAd() {
        // no-op
    }

    /**
     * Empty string when the ad, its config or its slot id is null.
     */
    val InterstitialAd?.slotId: String
        get() = this?.adConfig?.slotId?.toString() ?: ""

    /**
     * Also stores the slot id in adUnitId as it builds the instance.
     */
    fun getAdInfo(view: InterstitialAd, creativeId: String?, excludedData: Any?): AdInstance {
        return AdInstance(
            AdSdk.MYTARGET,
            view,
            AdFormat.INTERSTITIAL,
            view.slotId.also { adUnitId = it }
        )

    }
}
