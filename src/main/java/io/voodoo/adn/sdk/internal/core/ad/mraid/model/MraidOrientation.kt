/*
 * Maps lowercase MRAID orientation strings to enum values; null, other casing or unknown text
 * yields null.
 */
package io.voodoo.adn.sdk.internal.core.ad.mraid.model

enum class MraidOrientation {
  Portrait,
  Landscape,
  None;

  companion object {
    fun from(string: String?): MraidOrientation? {
      return when (string) {
        "portrait" -> Portrait
        "landscape" -> Landscape
        "none" -> None
        else -> null
      }
    }
  }
}
