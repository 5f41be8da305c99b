/*
 * Wraps a caller's Pangle banner load listener so that each loaded banner is tracked before the
 * caller hears of it. On load it keeps a weak reference to the banner, attaches its own
 * interaction listener and builds ad data. Then, inside the loader's coroutine scope, it creates a
 * PangleBannerHandler, hands it the ad and forwards onAdLoaded on the main thread. Load errors go
 * straight to the caller's listener, while dismiss, show and click events from the banner go to
 * the handler.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class PangleBannerLoader(mediationParams: MediationParams) :
    BaseAdLoader<PAGBannerAd>(mediationParams) {

    private var loadListener = mediationParams.adListener as PAGBannerAdLoadListener

    private val loaderData: PAGBannerAdLoadListener

    override fun getLoaderData(): Any = loaderData

    override fun onInitLoader() {}

    override fun onBindAd() {}

    init {
        initLoader()
        loaderData = object : PAGBannerAdLoadListener {
            override fun onAdLoaded(bannerAd: PAGBannerAd) {
                releaseLoader()
                // Must be set before createAdData, which dereferences adReference with !! to read
                // the "tag_id" extra.
                adReference = WeakReference(bannerAd)
                bannerAd.setAdInteractionListener(interactionListener)
                val adData = createAdData(bannerAd, null, null)
                adData.selectedSdk = AdSdk.PANGLE
                // If the scope is null, neither the handler nor the caller's onAdLoaded is ever
                // reached.
                coroutineScope?.launch {
                    loaderDelegate = PangleBannerHandler(
                        AdSession(loaderStateTracker, adData, bannerAd, adScope, listener)
                    )
                    loaderDelegate?.onAdLoaded(bannerAd)

                    withContext(Dispatchers.Main) {
                        loadListener.onAdLoaded(bannerAd)
                    }
                }
            }

            override fun onError(code: Int, message: String) {
                loadListener.onError(code, message)
            }
        }
    }

    fun createAdData(
        view: PAGBannerAd?,
        creativeId: String?,
        excludedData: Any?
    ): AdInstance {
        // A null view is replaced by a plain placeholder object.
        return AdInstance(
            AdSdk.PANGLE,
            view ?: Any(),
            AdFormat.BANNER,
            (adReference!!.get()?.mediaExtraInfo?.get("tag_id") as? String)
        )
    }

    private val interactionListener = object : PAGBannerAdInteractionListener {
        override fun onAdDismissed() {
            loaderDelegate?.onAdClosed()
        }

        override fun onAdShowed() {
            loaderDelegate?.onAdDisplayed(adReference?.get())
        }

        override fun onAdClicked() {
            loaderDelegate?.onAdClicked()
        }
    }

}
