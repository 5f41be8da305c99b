/*
 * Wraps a MyTarget banner view's listener so that load, show and click events reach the mediation
 * layer before being passed to the app's own listener. The init block saves the view's existing
 * listener, and binding puts the wrapper in its place. On load, a handler is built in a coroutine,
 * and it then receives later show and click events.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.my.target.ads.MyTargetView
import com.my.target.common.models.IAdLoadingError
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyTargetBannerAdapter(mediationParams: MediationParams) :
    BaseAdLoader<MyTargetView>(mediationParams) {

    private var originalListener: MyTargetView.MyTargetViewListener? = null

    private var adListener: MyTargetView.MyTargetViewListener = createListener()

    init {
        initLoader()
    }

    override fun onInitLoader() {
        // The listener is saved here, before onBindAd replaces it, so the wrapper can forward
        // events to it. If the view is already gone, the field stays null and nothing is
        // forwarded.
        originalListener = adReference?.get()?.listener
    }

    override fun onBindAd() {
        adReference?.get()?.listener = adListener
    }

    override fun getLoaderData(): Any {
        return adListener
    }

    fun createAdData(ad: MyTargetView, adInfo: String?, adData: Any?) = AdInstance(
        AdSdk.MYTARGET,
        ad,
        AdFormat.BANNER,
        ad::class.java.simpleName.also {
            // Building the instance also sets adUnitId to the view's class simple name, for
            // example "MyTargetView" for a plain MyTargetView.
            adUnitId = it
        }
    )

    private fun createListener() = object : MyTargetView.MyTargetViewListener {
        override fun onLoad(ad: MyTargetView) {
            try {
                releaseLoader()
                adReference = WeakReference(ad)

                val adData = createAdData(ad, null, null)
                adData.setSelectedSdk(AdSdk.MYTARGET)

                // The app's onLoad runs only after the handler has been told of the load, and it
                // runs on the main thread. If coroutineScope is null, neither of these happens.
                coroutineScope?.launch {
                    val adSession =
                        buildAdRequest(ad, adData, "MyTargetMediationAdapter")
                    loaderDelegate = MyTargetBannerHandler(adSession)

                    loaderDelegate?.onAdLoaded(ad)
                    withContext(Dispatchers.Main) {
                        originalListener?.onLoad(ad)
                    }
                }
            } catch (e: Exception) {
                // If the setup above throws, the load is still passed on to the app's listener.
                MibeFenLogger.ignoreError(e)
                originalListener?.onLoad(ad)
            }
        }

        override fun onNoAd(error: IAdLoadingError, ad: MyTargetView) {
            originalListener?.onNoAd(error, ad)
        }

        override fun onShow(ad: MyTargetView) {
            loaderStateTracker.onAdShown()

            loaderDelegate?.onAdDisplayed(adReference?.get())
            originalListener?.onShow(ad)
        }

        override fun onClick(ad: MyTargetView) {
            loaderDelegate?.onAdClicked()
            originalListener?.onClick(ad)
        }
    }

}
