package io.voodoo.adn.sdk.internal.service.manager

import android.app.Activity
import android.content.Context
import io.voodoo.adn.sdk.internal.logger.AdnLogger
import io.voodoo.adn.sdk.internal.service.ad.FullscreenAdImpl
import io.voodoo.adn.sdk.internal.service.ad.NativeAdHandler
import io.voodoo.adn.sdk.internal.service.controller.BidTokenController
import io.voodoo.adn.sdk.internal.service.injector.localDataInstance
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.open.AdnBidTokenCallback
import io.voodoo.adn.sdk.open.AdnFullscreenAd
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener
import io.voodoo.adn.sdk.open.AdnNativeAd
import io.voodoo.adn.sdk.open.AdnNativeAdListener
import io.voodoo.adn.sdk.open.AdnInitializationCallback
import io.voodoo.adn.sdk.open.AdnMediationType
import io.voodoo.adn.sdk.open.OnSdkInitializedListener

/**
 * An object to manage the SDK.
 *
 */
public object SdkManager {

  /**
   * Public facade: every call here delegates to SdkInitializer, local storage, the logger or the
   * ad and bid token classes.
   */
  private const val TAG = "AdnSdkManager"

  private val sdkInitializer = SdkInitializer

  /**
   * Resolved when SdkManager is first touched, which can happen before initialize; the setters
   * below write to this instance at any time.
   */
  private val storage = localDataInstance()

  /**
   * Initialize the SDK for a provided mediation and an [AdnInitializationCallback].
   *
   * The initializationCallback is invoked as soon as the final status of initialized is determined.
   *
   * Only the first call of this function will follow through with initialization. On any subsequent
   * call, the initializationCallback passed receives the current initialization status.
   *
   * @param context       Context
   * @param mediationType An enum value representing the mediation partner that will be used.
   */
  public fun initialize(
    context: Context,
    mediationType: AdnMediationType,
    initializationCallback: AdnInitializationCallback,
  ) {
    sdkInitializer.initialize(
      context = context,
      mediationType = mediationType,
      initializationCallback = initializationCallback,
    )
  }

  /**
   * Check whether the SDK is initialized or not.
   *
   * @return true if SDK is initialized, false otherwise
   */
  public fun isInitialized(): Boolean = sdkInitializer.isInitialized()

  /**
   * Subscribe to the initialization state of the SDK.
   *
   * @param listener an interface that is called synchronously if the SDK is already initialized.
   *                 Otherwise, this interface is called when the SDK has been initialized.
   */
  public fun subscribeOnSdkInitialized(listener: OnSdkInitializedListener) {
    sdkInitializer.subscribeOnSdkInitialized(listener)
  }

  /**
   * Retrieve a bid token [String] for the provided ad placement type. The response is provided
   * via the [callback] parameter. This should be called if you wish to pass the "Third Party Bid"
   * in your mediation flow.
   *
   * @param adPlacement Ad placement type
   * @param callback    Callback providing the "Bid Token" String.
   */
  public fun getBidToken(
    adPlacement: AdnAdPlacement,
    callback: AdnBidTokenCallback,
  ) {
    // A new controller is built for each call, so concurrent token requests share no controller
    // state.
    BidTokenController(callback).execute(adPlacement)
  }

  /**
   * Set the "extras" parameters that will be added to the bid token requests sent by the SDK.
   *
   * @param jsonString a JSON [String] containing the key-value pairs to pass.
   */
  public fun setBidTokenExtraParams(jsonString: String) {
    AdnLogger.d(TAG, "setBidTokenExtraParams : $jsonString")
    // The string is stored as given. Its JSON form is not checked here.
    storage.updateBidTokenExtraParams(jsonString)
  }

  /**
   * Logs and returns the current JSON [String] formatted bid token "extras" that will be added to
   * the bid token requests.
   */
  public fun logBidTokenExtraParams(): String {
    val params = storage.getBidTokenExtraParams()
    AdnLogger.d(TAG, "BidTokenExtraParams : $params")
    return params
  }

  /**
   * Returns an instance of the [AdnFullscreenAd] interface.
   *
   * @param activity   An Activity where the ad should be displayed if [AdnFullscreenAd.show] is
   *                   called.
   * @param adPlacement    Ad placement
   * @param listener   A listener that will notify about ad lifecycle.
   */
  public fun getFullscreenAdInstance(
    activity: Activity,
    adPlacement: AdnAdPlacement,
    listener: AdnFullscreenAdListener?,
  ): AdnFullscreenAd {
    // The listener is attached straight away, before the caller gets the instance, so no event
    // from load can go unobserved by it.
    return FullscreenAdImpl(
      activity = activity,
      adPlacement = adPlacement,
    ).apply {
      // A null listener is passed through unchanged and is accepted by setListener.
      setListener(listener)
    }
  }

  /**
   * Returns an instance of the [AdnNativeAd] interface, in the form of [getFullscreenAdInstance].
   */
  public fun getNativeAdInstance(
    activity: Activity,
    listener: AdnNativeAdListener?,
  ): AdnNativeAd {
    return NativeAdHandler(activity).apply { setListener(listener) }
  }

  /**
   * Get the current state of the verbose logging flag.
   */
  public fun isVerbose(): Boolean = AdnLogger.isVerbose

  /**
   * Set the verbose and debug logging flags to true or false.
   *
   * @param isVerbose true to turn on debug logging, false to turn off debug logging
   */
  public fun setIsVerbose(isVerbose: Boolean) {
    AdnLogger.isVerbose = isVerbose
  }

  /**
   * Set if the device should receive Ads in Test Mode, allowing QA testing in your app.
   *
   * ***WARNING: You may want to disable Test Mode in a separate build configuration or
   * source control before pushing to any source control such as Master or Release branches.***
   *
   * @param testing true to enable Test Mode, false to disable Test Mode
   */
  public fun setTestMode(testing: Boolean) {
    // Only stored; it takes effect in later requests that read this flag.
    storage.updateIsTestMode(testing)
  }

  /**
   * Set the value for the ads enforcement flag.
   *
   * @param adsEnforcement Ad's enforcement
   */
  public fun setAdsEnforcement(adsEnforcement: Boolean) {
    storage.updateAdsEnforcement(adsEnforcement)
  }

  /**
   * Set the known user consent for data collection.
   *
   * @param hasUserConsent A boolean variable indicating if you are able to obtain consent at run time
   */
  public fun setHasUserConsent(hasUserConsent: Boolean) {
    storage.updateHasUserConsent(hasUserConsent)
  }

  /**
   * Set a known age restricted user.
   *
   * @param ageRestrictedUser A boolean variable indicating if the user is age restricted
   */
  public fun setIsAgeRestrictedUser(ageRestrictedUser: Boolean) {
    storage.updateIsAgeRestrictedUser(ageRestrictedUser)
  }

  /**
   * Get the sdk version
   */
  public fun sdkVersion(): String = "2.5.15"
}
