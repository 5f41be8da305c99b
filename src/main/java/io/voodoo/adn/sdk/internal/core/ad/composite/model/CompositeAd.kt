/*
 * Decodes a composite ad response into impression trackers and creatives, then maps it to the
 * render model, dropping creatives whose type is not recognized.
 */
package io.voodoo.adn.sdk.internal.core.ad.composite.model

import io.voodoo.adn.sdk.internal.core.ad.composite.render.model.CompositeAdCreativeModel
import io.voodoo.adn.sdk.internal.core.ad.composite.render.model.CompositeAdModel
import kotlinx.serialization.Serializable

/**
 * If no creative maps, toModel returns a model with an empty creative list rather than failing.
 */
@Serializable
internal class CompositeAd(
    val imptrackers: List<String>,
    val creatives: List<CompositeAdCreative>
) {

    /**
     * Maps a [CompositeAd] to a [CompositeAdModel]
     * ignoring unsupported creatives
     */
    fun toModel() = CompositeAdModel(
        imptrackers,
        creatives.mapNotNull { it.toModel() }
    )
}
