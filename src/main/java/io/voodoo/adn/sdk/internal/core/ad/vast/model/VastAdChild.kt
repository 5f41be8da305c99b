/*
 * Sealed choice for an ad's content: exactly one inline or one wrapper body.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.model

internal sealed class VastAdChild {
  class InLine(val inline: VastInLine): VastAdChild()
  class Wrapper(val wrapper: VastWrapper): VastAdChild()
}
