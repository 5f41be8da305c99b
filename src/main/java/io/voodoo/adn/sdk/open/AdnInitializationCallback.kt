package io.voodoo.adn.sdk.open

/**
 * Callback used to provide the [AdnInitializationStatus] when the SDK status has been determined.
 *
 */
public fun interface AdnInitializationCallback {

  /**
   * Invoked when the [AdnInitializationStatus] of the SDK has been determined.
   *
   * @param status of any value contained within the AdnInitializationStatus enum.
   */
  public fun onCompletion(status: AdnInitializationStatus)
}
