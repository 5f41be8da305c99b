package io.voodoo.adn.sdk.internal.core.ad.vast.model

internal class VastIconClicks(
  val clickThroughUrl: String?,
  val clickTrackingUrls: List<String>
)
