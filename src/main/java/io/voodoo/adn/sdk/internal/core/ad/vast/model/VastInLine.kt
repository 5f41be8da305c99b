/*
 * Inline ad content: optional system, title, description, advertiser and pricing, plus lists of
 * impressions, error URLs and creatives.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.model

internal class VastInLine(
  val adSystem: VastAdSystem?,
  val adTitle: String?,
  val description: String?,
  val advertiser: String?,
  val pricing: VastPricing?,
  val impressions: List<VastImpression>,
  val errorUrls: List<String>,
  val creatives: List<VastCreative>
)
