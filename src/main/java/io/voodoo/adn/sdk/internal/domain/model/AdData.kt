package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.internal.core.shared.model.AdType
import io.voodoo.adn.xenoss.CreativeType
import io.voodoo.adn.sdk.open.AdnAdPlacement

/**
 * Bid identifiers and extra may be null; adm and creativeType are required. The ad type, feature
 * config, promoted app and orientation are what the newer formats (composite, web stream, native,
 * end screen) read, through [toAdInfo].
 */
internal data class AdData(
    val adm: String,
    val creativeType: CreativeType,
    val layoutConfig: AdLayoutConfig,
    val bidId: String?,
    val bidToken: String?,
    val bpeExtra: String?,
    val adType: AdType = AdType.VAST,
    val featureConfig: AdFeatureConfig = AdFeatureConfig(),
    val promotedApp: PromotedAppInfo? = null,
    val orientation: AdOrientation? = null,
) {
    fun toAdInfo(placement: AdnAdPlacement) = AdInfo(
        placement = placement,
        ad = BidData(adm, adType, layoutConfig, featureConfig, promotedApp, orientation, ExtraBidData(bidId, bidToken, bpeExtra)),
    )
}
