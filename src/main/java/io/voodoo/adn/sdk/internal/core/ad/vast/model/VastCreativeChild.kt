/*
 * Sealed choice of a creative's body: a list of companions or a single linear.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.model

internal sealed class VastCreativeChild {
  class Companions(val companions: List<VastCompanion>): VastCreativeChild()
  class Linear(val linear: VastLinear): VastCreativeChild()
}
