/*
 * A companion creative with optional id, size, alt text, framework, clicks and ad parameters, plus
 * lists of creative-view trackers and resources.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.model

internal class VastCompanion(
  val id: String?,
  val widthPx: Int?,
  val heightPx: Int?,
  val altText: String?,
  val apiFramework: String?,
  val clicks: VastCompanionClicks?,
  val adParameters: VastAdParameters?,
  val creativeViewTrackingList: List<VastTracking>,
  val resources: List<VastResource>
)
