/*
 * Builds the handler for a Prebid interstitial. It resolves the ad's markup kind through
 * PrebidExtraIdResolver, picks reference ids by markup kind and mediating sdk, and returns a VAST
 * or a non-VAST handler. create also stores the resolver on the session as its mediationAd.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import java.lang.ref.WeakReference

class InterstitialAdapterFactory : AdFactory {
    override fun create(adNetworkParams: AdSession): AdNetworkHandler {
        val adapter = PrebidExtraIdResolver(adNetworkParams)
        // The resolver is attached to the session before the params are chosen, and it gets a weak
        // reference to the Prebid object when one is found.
        adNetworkParams.mediationAd = adapter
        PrebidObjectProvider.getPrebidObjectFromParams(adNetworkParams)?.let {
            adapter.setAdRef(WeakReference(it))
        }
        // adDataType comes from the resolver; a null or any other type gives empty params.
        val mediationParams = getParamsForAdType(adNetworkParams, adapter.adDataType)

        // The markup kind decides which handler verifies this ad; both get the same params.
        return if (adapter.isVast()) {
            PrebidRewardedVastAd(adNetworkParams, mediationParams)
        } else {
            PrebidMediatedInterstitialHandler(adNetworkParams, mediationParams)
        }


    }

    fun getMraidParams(adNetworkParams: AdSession): PrebidMediationRefIdParams {
        // Only MAX and ADMOB have MRAID reference ids (webview and dialog); any other sdk gets
        // empty params.
        return when (adNetworkParams.extraData.sdk) {
            AdSdk.MAX -> {
                PrebidMediationRefIdParams(
                    AdObjectType.PREBID_MAX_INTERSTITIAL_MRAID_WEBVIEW,
                    AdObjectType.PREBID_MAX_INTERSTITIAL_MRAID_DIALOG,
                )
            }
            AdSdk.ADMOB -> {
                PrebidMediationRefIdParams(
                    AdObjectType.PREBID_ADMOB_INTERSTITIAL_MRAID_WEBVIEW,
                    AdObjectType.PREBID_ADMOB_INTERSTITIAL_MRAID_DIALOG,
                )
            }

            else -> PrebidMediationRefIdParams()


        }
    }

    fun getVastParams(adNetworkParams: AdSession): PrebidMediationRefIdParams {
        // Same split as getMraidParams, with an extra ExoPlayer id for VAST video.
        return when (adNetworkParams.extraData.sdk) {
            AdSdk.MAX -> {
                PrebidMediationRefIdParams(
                    AdObjectType.PREBID_MAX_INTERSTITIAL_VAST_WEBVIEW,
                    AdObjectType.PREBID_MAX_INTERSTITIAL_VAST_DIALOG,
                    AdObjectType.PREBID_MAX_INTERSTITIAL_VAST_EXOPLAYER
                )
            }
            AdSdk.ADMOB -> {
                PrebidMediationRefIdParams(
                    AdObjectType.PREBID_ADMOB_INTERSTITIAL_VAST_WEBVIEW,
                    AdObjectType.PREBID_ADMOB_INTERSTITIAL_VAST_DIALOG,
                    AdObjectType.PREBID_ADMOB_INTERSTITIAL_VAST_EXOPLAYER
                )
            }

            else -> PrebidMediationRefIdParams()
        }
    }

    fun getParamsForAdType(adNetworkParams: AdSession, adDataType: AdDataType?): PrebidMediationRefIdParams {
        return when (adDataType) {
            AdDataType.MRAID -> getMraidParams(adNetworkParams)
            AdDataType.VAST -> getVastParams(adNetworkParams)
            else -> PrebidMediationRefIdParams()
        }
    }
}
