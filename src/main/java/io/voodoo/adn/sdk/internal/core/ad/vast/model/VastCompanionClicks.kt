package io.voodoo.adn.sdk.internal.core.ad.vast.model

/**
 * The companion's click-through URL and click trackers.
 */
internal class VastCompanionClicks(
  val clickThroughUrl: String?,
  val clickTrackingUrls: List<String>
)
