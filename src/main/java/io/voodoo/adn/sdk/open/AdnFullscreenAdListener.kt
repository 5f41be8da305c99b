package io.voodoo.adn.sdk.open

/**
 * Listener that notifies about ad events and allows to track reward and closing callbacks.
 *
 */
public interface AdnFullscreenAdListener : AdnAdListener {

  /**
   * Called when ad meet rewarding requirements.
   *
   * @param ad loaded ad instance
   */
  public fun onAdRewarded(ad: AdnAd) {
    // No-op by default.
  }

  /**
   * Called when ad closed.
   *
   * @param ad loaded ad instance
   */
  public fun onAdClosed(ad: AdnAd)
}
