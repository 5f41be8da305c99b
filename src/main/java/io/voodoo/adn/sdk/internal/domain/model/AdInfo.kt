/*
 * Pairs a bid with its placement and exposes the bid's content and configs through accessors that
 * read the underlying BidData.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.open.AdnAdPlacement

internal data class AdInfo(
    val placement: AdnAdPlacement,
    val ad: BidData,
    val isAdsMuted : Boolean = false,
) {
    fun content() = ad.adm

    fun orientation(): Int? = ad.orientation?.value

    fun featureConfig(): AdFeatureConfig = ad.featureConfig

    fun layoutConfig(): AdLayoutConfig = ad.layoutConfig

    /**
     * A null endScreenEnabled counts as disabled.
     */
    fun isEndScreenEnabled(): Boolean = ad.layoutConfig.endScreenEnabled == true
}
