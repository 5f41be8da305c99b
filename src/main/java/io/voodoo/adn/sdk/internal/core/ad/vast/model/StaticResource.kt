/*
 * Pairs a static resource string with its declared CreativeType.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.model

internal class StaticResource(
  val resource: String,
  val creativeType: CreativeType
)
