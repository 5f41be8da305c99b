package p.haeg.mediation

import android.widget.FrameLayout
import com.mibefen.sdk.engine.AdSdk

class GamContainerHandler(val adNetworkParams: AdSession) : AdAdapter() {

    override fun createAdNetworkHandler(): GamContainerAdapter {
        return GamContainerAdapter(networkParams())
    }

    override fun resolveAdNetworkObject(): Any? {
        return when (networkParams().adInstance().mediationSdk()) {
            // Only GAM needs the container search. Any other mediator uses the raw ad object.
            AdSdk.GAM -> {
                getFrameLayoutObject()
            }

            else -> {
                networkParams().adObject()
            }
        }
    }


    fun getFrameLayoutObject(): Any? {
        // This searches the ad object for a FrameLayout, up to depth 6, and gives null when none
        // is found.
        return ObjectGraphFinder.findByClass(FrameLayout::class.java, networkParams().adObject(), 6)
    }


    override fun extraObject(): Void? {
        return null
    }

    override fun networkParams(): AdSession {
        return adNetworkParams
    }
}
