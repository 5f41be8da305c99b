package io.voodoo.adn.sdk.internal.core.ad.vast.model

/**
 * A wrapper ad: the URI of the next VAST document, and the trackers and creatives it adds to the ad.
 */
internal class VastWrapper(
  val adTagUri: String?,
  val impressions: List<VastImpression>,
  val errorUrls: List<String>,
  val creatives: List<VastCreative>
)
