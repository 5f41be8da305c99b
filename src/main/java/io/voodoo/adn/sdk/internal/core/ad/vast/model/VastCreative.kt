/*
 * One creative with optional ids, sequence and framework, carrying either companions or a linear
 * body.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.model

internal class VastCreative(
  val id: String?,
  val sequence: Int?,
  val adId: String?,
  val apiFramework: String?,
  val child: VastCreativeChild
)
