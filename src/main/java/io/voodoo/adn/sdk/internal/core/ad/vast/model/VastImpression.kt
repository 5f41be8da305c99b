/*
 * One impression whose URL is always present, with an optional id.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.model

internal class VastImpression(
  val id: String?,
  val impressionUrl: String
)
