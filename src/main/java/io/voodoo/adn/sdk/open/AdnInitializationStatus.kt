package io.voodoo.adn.sdk.open

/**
 * An enum that represents the result of attempting to initialize the SDK.
 *
 */
public enum class AdnInitializationStatus {
  /**
   * Ordered from start to end; the two INITIALIZED values are the final states.
   */
  NOT_INITIALIZED,
  INITIALIZING,
  INITIALIZED_SUCCESS,
  INITIALIZED_FAILURE,
}
