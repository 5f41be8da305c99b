package io.voodoo.adn.sdk.internal.core.ad.vast.model

internal class VastPricing(
  val value: String,
  val model: String?,
  val currency: String?
)
