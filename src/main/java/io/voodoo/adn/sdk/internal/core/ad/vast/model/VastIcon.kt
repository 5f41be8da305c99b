/*
 * An icon with optional program, size, framework, offset, millisecond duration and clicks,
 * view-tracking URLs and one required resource.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.model

internal class VastIcon(
  val program: String?,
  val widthPx: Int?,
  val heightPx: Int?,
  val apiFramework: String?,
  val offset: VastOffset?,
  val durationMillis: Long?,
  val clicks: VastIconClicks?,
  val viewTrackingUrlList: List<String>,
  val resource: VastResource
)
