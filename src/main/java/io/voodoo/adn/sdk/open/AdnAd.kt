package io.voodoo.adn.sdk.open

/**
 * Generic interface for all Ad Types.
 *
 */
public interface AdnAd {

  /**
   * Set a listener that will be notified about ad callbacks.
   *
   * @param adListener A listener for ad callbacks.
   */
  public fun setListener(adListener: AdnAdListener?)

  /**
   * Request an ad using [request].
   */
  public fun load(request: AdnAdRequest)

  /**
   * Check if the ad is ready to be shown.
   */
  public fun canShow(): Boolean

  /**
   * Check if the ad has expired.
   */
  public fun isExpired(): Boolean

  /**
   * Show the ad.
   */
  public fun show()

  /**
   * Destroy and cleanup all resources used by an instance of ad.
   */
  public fun destroy()
}
