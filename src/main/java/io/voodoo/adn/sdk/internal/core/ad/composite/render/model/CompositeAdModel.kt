/*
 * A composite ad: impression tracker URLs plus its ordered list of creatives.
 */
package io.voodoo.adn.sdk.internal.core.ad.composite.render.model

internal class CompositeAdModel(
    val impressionTracking: List<String>,
    val creatives: List<CompositeAdCreativeModel>
) {
    fun creativeAt(index: Int): CompositeAdCreativeModel? = creatives.getOrNull(index)
}
