/*
 * Loads myTarget rewarded ads by giving the SDK a proxy listener. The proxy updates the base
 * loader's state and delegate first, then forwards each event to the publisher's listener. On load
 * it keeps the ad weakly and wraps it as an AdInstance. In a coroutine it then builds the ad
 * request and a MyTargetRewardedAdapter delegate, and only after that calls the publisher's onLoad
 * on the main thread. Later clicks, displays and dismissals are reported through that delegate.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.my.target.ads.Reward
import com.my.target.ads.RewardedAd
import com.my.target.common.models.IAdLoadingError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class MyTargetRewardedLoader @JvmOverloads constructor(
    val mediationParams: MediationParams
) : BaseAdLoader<RewardedAd>(mediationParams) {

    private var listener: RewardedAd.RewardedAdListener? = null

    init {
        initLoader()
    }

    private val listenerProxy = object : RewardedAd.RewardedAdListener {
        override fun onClick(ad: RewardedAd) {
            loaderDelegate?.onAdClicked()
            listener?.onClick(ad)
        }

        override fun onDismiss(ad: RewardedAd) {
            // Close is reported before stop, and both before the publisher sees the dismiss.
            loaderDelegate?.onAdClosed()
            loaderDelegate?.onStop()
            listener?.onDismiss(ad)
        }

        override fun onDisplay(ad: RewardedAd) {
            loaderStateTracker.onAdShown()
            // Passes the weakly held ad from onLoad, which is null if that ad has since been
            // collected.
            loaderDelegate?.onAdDisplayed(adReference?.get())
            listener?.onDisplay(ad)
        }

        override fun onLoad(ad: RewardedAd) {
            releaseLoader()
            adReference = WeakReference(ad)
            val mediationAd = createMediationAd(ad, null, null)
            mediationAd.setSelectedSdk(AdSdk.MYTARGET)
            // The publisher's onLoad runs only after loaderDelegate has been replaced and told the
            // ad loaded, so its handlers see the new delegate.
            coroutineScope?.launch {
                val adRequestObject = buildAdRequest(ad, mediationAd, "MyTargetMediationAdapter")
                loaderDelegate = MyTargetRewardedAdapter(adRequestObject)
                loaderDelegate?.onAdLoaded(ad)
                withContext(Dispatchers.Main) {
                    listener?.onLoad(ad)
                }
            }
        }

        override fun onNoAd(error: IAdLoadingError, ad: RewardedAd) {
            listener?.onNoAd(error, ad)
        }

        override fun onReward(reward: Reward, ad: RewardedAd) {
            listener?.onReward(reward, ad)
        }
    }

    fun createMediationAd(view: RewardedAd, creativeId: String?, clickActionsData: Any?): AdInstance {
        // Side effect: stores the slot id in adUnitId before building the AdInstance.
        adUnitId = getSlotIdString(view)
        return AdInstance(AdSdk.MYTARGET, view, AdFormat.REWARDED, adUnitId)

    }

    override fun getLoaderData(): Any {
        return listenerProxy
    }

    override fun onInitLoader() {
        // Prefers the listener passed in the mediation params and otherwise reuses the listener
        // already attached to the held ad; it stays null if neither is a RewardedAdListener.
        listener = mediationParams.adListener as? RewardedAd.RewardedAdListener ?:
        (adReference?.get() as? RewardedAd)?.listener
    }

    override fun onBindAd() {
    }

    fun getSlotIdString(rewardedAd: RewardedAd?): String {
        // Empty when the ad, its config or its slot id is null; a slot id of 123 becomes "123".
        return rewardedAd?.adConfig?.slotId?.toString() ?: ""
    }
}
