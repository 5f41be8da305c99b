package io.voodoo.adn.xenoss.internal.vast.render

import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastResource

/**
 * The companion end card: its best resource, click-through URL and trackers.
 */
class Companion internal constructor(
    internal val resource: VastResource,
    val clickThroughUrl: String?,
    val clickTracking: List<String>?,
    val creativeViewTracking: List<String>?,
)
