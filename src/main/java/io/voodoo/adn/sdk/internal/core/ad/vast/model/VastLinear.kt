/*
 * Linear creative: optional skip offset, ad parameters, millisecond duration and clicks, plus
 * lists of media files, tracking events and icons.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.model

internal class VastLinear(
  val skipOffset: VastOffset?,
  val adParameters: VastAdParameters?,
  val durationMillis: Long?,
  val mediaFiles: List<VastMediaFile>,
  val trackingList: List<VastTracking>,
  val videoClicks: VastVideoClicks?,
  val icons: List<VastIcon>
)
