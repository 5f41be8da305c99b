/*
 * Lists the MRAID placement types, each with its lowercase string form.
 */
package io.voodoo.adn.sdk.internal.core.ad.mraid.model

internal enum class MraidPlacementType(val value: String) {
  Inline("inline"),
  Interstitial("interstitial")
}
