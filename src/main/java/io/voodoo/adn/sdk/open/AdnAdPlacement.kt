package io.voodoo.adn.sdk.open

/**
 * Enum that has available ad's placement.
 *
 */
public enum class AdnAdPlacement(public val value: String) {

  /**
   * Interstitial/Fullscreen ads
   */
  INTERSTITIAL("Fullscreen"),

  /**
   * Rewarded ads
   */
  REWARDED("Rewarded Video"),

  /**
   * Native ads
   */
  NATIVE("Native"),
}
