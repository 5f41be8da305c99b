package io.voodoo.adn.sdk.open

import android.app.Activity
import android.content.Context
import io.voodoo.adn.sdk.internal.service.manager.SdkManager

/**
 * Entry point for publishers; the private constructor leaves the companion's static members as the
 * only way in, and each one forwards to SdkManager.
 */
class AdnSdk private constructor() {
    companion object {

        /**
         * Initialize the SDK.
         * @param context Android context, can be application or activity
         * @param mediationType The mediated network identifier
         * @param initializationCallback will be called when the SDK has been initialized
         */
        @JvmStatic
        fun initialize(
            context: Context,
            mediationType: AdnMediationType,
            initializationCallback: AdnInitializationCallback
        ) {
            // The SDK holds no state here, so calling this again passes straight through; whatever
            // guards against repeat initialization lives in SdkManager.
            SdkManager.initialize(context, mediationType, initializationCallback)
        }

        /**
         * Indicate if SDK has been initialized
         * @return isInitialized
         */
        @JvmStatic
        fun isInitialized() = SdkManager.isInitialized()

        /**
         * Listen to the SDK to know when initialized
         * @param listener listener to notify
         */
        @JvmStatic
        fun subscribeOnSdkInitialized(listener: OnSdkInitializedListener) {
            // Offers a way to wait for readiness when the caller did not start initialization
            // itself or cannot rely on the callback it passed.
            SdkManager.subscribeOnSdkInitialized(listener)
        }

        /**
         * Returns current version of this SDK.
         * @return current SDK version
         */
        @JvmStatic
        fun getVersion(): String = SdkManager.sdkVersion()

        /**
         * Indicates can we serve an ad based on consent and hybrid user status
         * @param adsEnforcement can we serve ads for that persona
         */
        @JvmStatic
        fun setAdsEnforcement(adsEnforcement: Boolean) = SdkManager.setAdsEnforcement(adsEnforcement)

        /**
         * Update consent status
         * @param hasUserConsent user consent status
         */
        @JvmStatic
        fun setHasUserConsent(hasUserConsent: Boolean) = SdkManager.setHasUserConsent(hasUserConsent)

        /**
         * Update internal hybrid ad user status
         * @param isAgeRestrictedUser hybrid user status
         */
        @JvmStatic
        fun setIsAgeRestrictedUser(isAgeRestrictedUser: Boolean) = SdkManager.setIsAgeRestrictedUser(isAgeRestrictedUser)

        /**
         * Set SDK to verbose mode
         * @param isVerbose should print internal log
         */
        @JvmStatic
        fun setVerbose(isVerbose: Boolean) = SdkManager.setIsVerbose(isVerbose)

        /**
         * Facility to use test mode environment
         * @param isTesting is testing
         */
        @JvmStatic
        fun setTestMode(isTesting: Boolean) = SdkManager.setTestMode(isTesting)

        /**
         * Get BidToken for an ad opportunity
         * @param adPlacement is the ad type we want the bid from
         * @param callback results callback
         */
        @JvmStatic
        fun getBidToken(
            adPlacement: AdnAdPlacement,
            callback: AdnBidTokenCallback
        ) = SdkManager.getBidToken(adPlacement, callback)

        /**
         * Send extra parameters informations to the bidding engine.
         * @param jsonString parameters to add to BidToken request
         */
        @JvmStatic
        fun setBidTokenExtraParams(jsonString: String) =
            SdkManager.setBidTokenExtraParams(jsonString)

        /**
         * Log bidtoken extra parameters
         */
        @JvmStatic
        fun logBidTokenExtraParams() = SdkManager.logBidTokenExtraParams()

        /**
         * Create a interstitial ad view
         * @param activity Activity needs to be related to ad
         * @param interstitialAdListener listen to ad events
         * @return AdnFullscreenAd interstitial view
         */
        @JvmStatic
        fun getInterstitialAdInstance(
            activity: Activity,
            interstitialAdListener: AdnFullscreenAdListener? = null
        ) = SdkManager.getFullscreenAdInstance(activity, AdnAdPlacement.INTERSTITIAL, interstitialAdListener)

        /**
         * Create a rewarded ad view
         * @param activity Activity needs to be related to ad
         * @param rewardedAdListener listen to ad events
         * @return AdnFullscreenAd rewarded interstitial view
         */
        @JvmStatic
        fun getRewardedAdInstance(
            activity: Activity,
            rewardedAdListener: AdnFullscreenAdListener? = null
        ) = SdkManager.getFullscreenAdInstance(activity, AdnAdPlacement.REWARDED, rewardedAdListener)

        /**
         * Create a native ad
         * @param activity Activity needs to be related to ad
         * @param nativeAdListener listen to ad events
         * @return AdnNativeAd native ad that the host binds to its views
         */
        @JvmStatic
        fun getNativeAdInstance(
            activity: Activity,
            nativeAdListener: AdnNativeAdListener? = null
        ) = SdkManager.getNativeAdInstance(activity, nativeAdListener)
    }
}
