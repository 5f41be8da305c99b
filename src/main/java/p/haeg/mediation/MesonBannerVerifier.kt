package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Meson banners: verified as Meson rewarded ads are, in their own format.
 */
class MesonBannerVerifier(mediationParams: MediationParams) : MesonRewardedAdapter(mediationParams, AdFormat.BANNER)
