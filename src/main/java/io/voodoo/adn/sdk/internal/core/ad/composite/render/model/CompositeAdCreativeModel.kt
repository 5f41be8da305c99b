/*
 * One creative of a composite ad: its kind, content and click data.
 */
package io.voodoo.adn.sdk.internal.core.ad.composite.render.model

internal class CompositeAdCreativeModel(
    val type: CompositeAdType,
    val content: String,
    val clickThroughUrl: String,
    val clickTrackers: List<String>
)
