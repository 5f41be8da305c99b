/*
 * Creates a FyberBannerAdVerifier for a session and picks its ad object. Under GAM it searches the
 * ad's object graph for a FrameLayout with a limit of 6; every other SDK gets the raw ad.
 */
package p.haeg.mediation

import android.widget.FrameLayout
import com.mibefen.sdk.engine.AdSdk

class GamContainerHandler(private val adNetworkParams: AdSession) : AdAdapter() {

    override fun createAdapter(): FyberBannerAdVerifier {
        return FyberBannerAdVerifier(adNetworkParams)
    }

    override fun resolveAdObject(): Any? {
        return when (adNetworkParams.extraData.sdk) {
            AdSdk.GAM -> {
                getFrameLayoutObject()
            }

            else -> {
                adNetworkParams.ad
            }
        }
    }


    fun getFrameLayoutObject(): Any? {
        return ObjectGraphFinder.findByClass(FrameLayout::class.java, adNetworkParams.ad, 6)
    }


    override fun getEmptyData(): Void? {
        return null
    }

    override fun getAdNetworkParams(): AdSession {
        return adNetworkParams
    }
}
