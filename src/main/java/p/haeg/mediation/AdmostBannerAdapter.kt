package p.haeg.mediation

/**
 * AdMost banners: verified as AdMost rewarded ads are, in their own format.
 */
class AdmostBannerAdapter(mediationParams: MediationParams) : AdmostRewardedVerifier(mediationParams)
