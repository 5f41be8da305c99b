/*
 * Validates mediation parameters for rewarded interstitial ads and passes them to the ad unit
 * factory. Only AdMob and GAM are accepted, and each requires a non-null ad listener. Any other
 * mediation, or a missing listener, throws AdIntegrationException.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Creates rewarded interstitial ad instances for the supported mediation SDKs.
 */
class RewardedMediationFactory {

      companion object Factory {

        @Throws(AdIntegrationException::class)
        fun from(mediationParams: MediationParams): TrackedAd {
            val adContextType = when (mediationParams.mediation) {
                AdSdk.ADMOB -> {
                    mediationParams.adListener ?: throw AdIntegrationException("AdMob Rewarded Ad Integration must have 'RewardedInterstitialAdLoadCallback' listener")
                    AdUnitType.ADMOB_REWARDED_INTERSTITIAL_AD
                }

                AdSdk.GAM -> {
                    mediationParams.adListener ?: throw AdIntegrationException("GAM Rewarded Ad Integration must have 'RewardedAdLoadCallback' listener")
                    AdUnitType.GAM_REWARDED_INTERSTITIAL_AD
                }

                else -> throw AdIntegrationException("Unsupported Mediation: ${mediationParams.mediation}")
            }

            // The params object is changed in place: the unit type and format are set before the
            // factory reads them.
            mediationParams.adContext = adContextType
            mediationParams.adFormat = AdFormat.REWARDED_INTERSTITIAL

            return AdUnitFactory.createAd(mediationParams)

        }
    }
}
