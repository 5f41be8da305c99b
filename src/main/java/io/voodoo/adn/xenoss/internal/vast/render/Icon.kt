/*
 * The icon chosen for the linear video, with its resource, click-through URL and trackers.
 */
package io.voodoo.adn.xenoss.internal.vast.render

import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastResource

internal class Icon(
    val resource: VastResource,
    val clickThroughUrl: String?,
    val clickTracking: List<String>?,
    val viewTracking: List<String>?,
)
