/*
 * Root parse result: the list of ads plus an optional error URL and version.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.model

internal class Vast(
  val ads: List<VastAd>,
  val errorUrl: String?,
  val version: String?
)
