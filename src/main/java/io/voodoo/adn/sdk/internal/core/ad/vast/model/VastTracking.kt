package io.voodoo.adn.sdk.internal.core.ad.vast.model

/**
 * One Tracking element: the event name, the URL and, for progress events, the offset.
 */
internal class VastTracking(
  val event: String,
  val url: String,
  val offset: VastOffset?
)
