/*
 * Chooses the Mintegral rewarded ad object according to the mediation SDK. ADMOB and GAM search
 * the object graph for one of two AdMob adapter classes, skipping Activity and Application
 * objects. MAX finds an MBBidRewardVideoHandler using the metadata from the Mintegral rewarded
 * adapter's config. MESON finds the same handler by class with a maximum depth of 3. Any other SDK
 * gets the session's ad unchanged. createAdapter wraps the same session in
 * MintegralRewardedAdHandler.
 */
package p.haeg.mediation

import android.app.Activity
import android.app.Application
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.ads.mediation.mintegral.mediation.MintegralRewardedAd
import com.mbrg.adapter.custom.rewardbetaadapter.AdmobNewRewardVideoAdapter
import com.mbridge.msdk.out.MBBidRewardVideoHandler

internal class MintegralRewardedProvider(private val adNetworkParams: AdSession) : AdAdapter() {

    override fun getAdNetworkParams(): AdSession = adNetworkParams

    override fun createAdapter(): AdNetworkHandler {
        return MintegralRewardedAdHandler(getAdNetworkParams())
    }

    override fun resolveAdObject(): Any? {
        return when (getAdNetworkParams().extraData.sdk) {
            AdSdk.ADMOB, AdSdk.GAM -> createMintegralAdmobRewarded()
            AdSdk.MAX -> createMintegralMaxRewarded()
            AdSdk.MESON -> createMintegralMesonRewarded()
            else -> getAdNetworkParams().ad
        }
    }

    private fun createMintegralAdmobRewarded(): Any? {
        // The custom AdMob adapter class is tried first. MintegralRewardedAd is tried only when
        // that class is absent. Both searches use the same object type, skip list and limit. If
        // neither class is present, the result is null.
        return if (isClassPresent("com.mbrg.adapter.custom.rewardbetaadapter.AdmobNewRewardVideoAdapter")) {
            ObjectGraphFinder.findSkipping(
                AdObjectType.MINTEGRAL_ADMOB_REWARDED_OBJECT,
                AdmobNewRewardVideoAdapter::class.java,
                getAdNetworkParams().ad,
                arrayOf(Activity::class.java, Application::class.java),
                9
            )
        } else if (isClassPresent("com.google.ads.mediation.mintegral.mediation.MintegralRewardedAd")) {
            ObjectGraphFinder.findSkipping(
                AdObjectType.MINTEGRAL_ADMOB_REWARDED_OBJECT,
                MintegralRewardedAd::class.java,
                getAdNetworkParams().ad,
                arrayOf(Activity::class.java, Application::class.java),
                9
            )
        } else {
            null
        }
    }

    private fun createMintegralMaxRewarded(): Any? {
        return if (isClassPresent("com.mbridge.msdk.out.MBBidRewardVideoHandler")) {
            // The safe cast plus the early return gives null when the registered adapter is not a
            // MintegralRewardedAdapter, instead of throwing.
            val adapter = AdapterManager.getInstance().getAdapter(
                AdSdk.MINTEGRAL,
                AdFormat.REWARDED
            ) as? MintegralRewardedAdapter ?: return null

            findIn(
                AdObjectType.MINTEGRAL_MAX_REWARDED_OBJECT,
                MBBidRewardVideoHandler::class.java,
                getAdNetworkParams().ad,
                adapter.getRewardedConfig().md
            )
        } else {
            null
        }
    }

    private fun createMintegralMesonRewarded(): Any? {
        return if (isClassPresent("com.mbridge.msdk.out.MBBidRewardVideoHandler")) {
            // Searches by class only, with a maximum depth of 3 and no adapter metadata.
            findByClass(
                MBBidRewardVideoHandler::class.java,
                getAdNetworkParams().ad,
                3
            )

        } else {
            null
        }
    }

    override fun getEmptyData(): Void? = null
}
