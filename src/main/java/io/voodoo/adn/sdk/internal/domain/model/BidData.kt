/*
 * Bid payload that AdInfo reads: adm is its content, and promotedApp, orientation and extras may
 * be absent.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.internal.core.shared.model.AdType

internal data class BidData(
    val adm: String,
    val adType: AdType,
    val layoutConfig: AdLayoutConfig,
    val featureConfig: AdFeatureConfig,
    val promotedApp: PromotedAppInfo?,
    val orientation: AdOrientation?,
    val extras: ExtraBidData?,
)
