package io.voodoo.adn.sdk.internal.core.ad.vast.model

internal class VastVideoClicks(
  val clickThroughUrl: String?,
  val clickTrackingUrls: List<String>
)
