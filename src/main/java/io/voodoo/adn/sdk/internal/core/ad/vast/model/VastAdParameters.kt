/*
 * Ad parameters text, with an optional flag for whether it is XML-encoded.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.model

internal class VastAdParameters(
  val value: String,
  val isXmlEncoded: Boolean?
)
