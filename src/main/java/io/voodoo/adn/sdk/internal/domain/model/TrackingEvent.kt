/*
 * Models analytics events for ad placements as a sealed hierarchy: each subtype fixes its event
 * name and passes its placement to the base, which stamps an id and creation date when
 * constructed. Bid fields and connectivity start null and are filled in afterwards, the bid fields
 * through setAdData.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.internal.data.utils.randomUUID
import io.voodoo.adn.sdk.internal.data.utils.utcNow
import io.voodoo.adn.sdk.internal.service.analytics.TrackingEventName
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate

/**
 * Because the subclasses are data classes, equals, hashCode and copy use only their own
 * constructor fields, so id, creationDate and the mutable fields below are ignored in comparisons,
 * and copy() draws a fresh id and date with those fields reset to null.
 */
internal sealed class TrackingEvent(
    val name: TrackingEventName,
    val adPlacement: AdnAdPlacement,
    val id: String = randomUUID(),
    val creationDate: String = utcNow(),
) {

    var bidId: String? = null
    var bidToken: String? = null
    var bpeextra: String? = null
    var connectivity: String? = null

    fun setAdData(adData: AdData?) {
        // A null argument leaves any earlier bid values in place rather than clearing them.
        if (adData == null) return

        this.bidId = adData.bidId
        this.bidToken = adData.bidToken
        this.bpeextra = adData.bpeExtra
    }

    data class AdLoaded(
        val placement: AdnAdPlacement,
        val loadingTime: Long?,
    ) : TrackingEvent(
        TrackingEventName.AD_LOADED,
        placement,
    )

    data class AdShown(
        val placement: AdnAdPlacement,
    ) : TrackingEvent(
        TrackingEventName.AD_SHOWN,
        placement,
    )

    data class AdClick(
        val placement: AdnAdPlacement,
        val assetType: AssetType,
        val clickCoordinate: ClickCoordinate?,
        val timeSinceShown: Long?,
    ) : TrackingEvent(
        TrackingEventName.AD_CLICK,
        placement
    )

    data class AdTransition(
        val placement: AdnAdPlacement,
        val isSkipped: Boolean,
        val timeSinceShown: Long?,
    ) : TrackingEvent(
        TrackingEventName.AD_TRANSITION,
        placement
    )

    data class AdClose(
        val placement: AdnAdPlacement,
        val timeSinceShown: Long?,
    ) : TrackingEvent(
        TrackingEventName.AD_CLOSE,
        placement,
    )

    /**
     * Shares AD_ERROR with AdShowError, so only the subtype tells a load failure from a show
     * failure.
     */
    data class AdLoadError(
        val placement: AdnAdPlacement,
        val loadingTime: Long?,
        val error: String,
    ) : TrackingEvent(
        TrackingEventName.AD_ERROR,
        placement
    )

    data class AdShowError(
        val placement: AdnAdPlacement,
        val assetType: AssetType?,
        val timeSinceShown: Long?,
        val error: String?,
    ) : TrackingEvent(
        TrackingEventName.AD_ERROR,
        placement,
    )
}
