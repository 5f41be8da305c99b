/*
 * One ad with optional id and sequence, holding either inline or wrapper content.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.model

internal class VastAd(
  val id: String?,
  val sequence: Int?,
  val child: VastAdChild
)
