/*
 * Kinds of creative a StaticResource can declare: image or JS.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.model

internal enum class CreativeType {
  Image,
  JS
}
