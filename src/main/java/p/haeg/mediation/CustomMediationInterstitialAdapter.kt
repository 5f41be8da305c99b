package p.haeg.mediation

/**
 * Custom-mediation interstitials: verified as the custom rewarded ads are, in their own format.
 */
class CustomMediationInterstitialAdapter(mediationParams: MediationParams) : CustomMediationAdapter(mediationParams)
