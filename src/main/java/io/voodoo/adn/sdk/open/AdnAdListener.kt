package io.voodoo.adn.sdk.open

/**
 * A listener for ad callbacks that is notified when an ad is loaded, when its loading failed,
 * when it's been actually shown to a user, when it failed to show, when an impression is tracked,
 * when it's been clicked, and when it has expired.
 *
 */
public interface AdnAdListener {

  /**
   * Called when ad loading is completed successfully.
   *
   * @param ad loaded ad instance
   */
  public fun onAdLoaded(ad: AdnAd)

  /**
   * Called when ad loading is completed with an error.
   *
   * @param ad loaded ad instance
   * @param error a reason when ad's load failed
   */
  public fun onAdLoadFailed(ad: AdnAd, error: AdnAdError)

  /**
   * Called when ad is shown successfully.
   *
   * @param ad loaded ad instance
   */
  public fun onAdShown(ad: AdnAd)

  /**
   * Called when ad failed to show.
   *
   * @param ad loaded ad instance
   * @param error a reason when ad failed to show
   */
  public fun onAdShowFailed(ad: AdnAd, error: AdnAdError)

  /**
   * Called when an ad impression is tracked.
   *
   * @param ad tracked impression ad
   */
  public fun onAdImpression(ad: AdnAd)

  /**
   * Called when ad click event performed
   *
   * @param ad ad instance with click event
   */
  public fun onAdClicked(ad: AdnAd)

  /**
   * Called when an ad has been expired.
   */
  public fun onAdExpired(ad: AdnAd)
}
