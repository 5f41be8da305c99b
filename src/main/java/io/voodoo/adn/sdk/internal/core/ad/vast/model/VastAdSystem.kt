package io.voodoo.adn.sdk.internal.core.ad.vast.model

internal class VastAdSystem(
  val name: String,
  val version: String?
)
