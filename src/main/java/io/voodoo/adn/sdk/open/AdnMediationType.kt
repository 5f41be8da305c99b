package io.voodoo.adn.sdk.open

/**
 * An enum that represents the mediation type.
 */

public enum class AdnMediationType(
  public val value: String,
) {
  MAX_ADS("maxads"),
  IRONSOURCE("ironsource"),
  /**
   * Empty value for when no mediation partner is used.
   */
  NONE(""),
}
