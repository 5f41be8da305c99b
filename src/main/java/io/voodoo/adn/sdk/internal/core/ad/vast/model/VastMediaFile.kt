package io.voodoo.adn.sdk.internal.core.ad.vast.model

/**
 * One MediaFile of a linear creative; bitrates are in kbps.
 */
internal class VastMediaFile(
  val url: String,
  val delivery: String?,
  val type: String?,
  val widthPx: Int?,
  val heightPx: Int?,
  val bitrate: Int?,
  val minBitrate: Int?,
  val maxBitrate: Int?
)
