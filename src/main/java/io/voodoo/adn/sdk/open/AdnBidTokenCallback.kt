package io.voodoo.adn.sdk.open

/**
 * Callback interface for receiving a bid token response from the SDK.
 */
public fun interface AdnBidTokenCallback {

  /**
   *  Callback providing the "Bid Token" String.
   */
  public fun onComplete(response: String?)
}
