/*
 * Provides the shared steps of verification; subclasses add the network work. On the base,
 * verifyAd only drops the previous handler, keeps the timeout listener and unit id, and answers
 * DO_NOT_WAIT. Subclasses override it to build the AdInstance, the session from
 * buildNetworkParams, and the adapter and handler. startVerificationWithListener hands the display
 * listener to the kept timeout listener, then tells the adapter's events bridge and the handler
 * that the ad is shown. attach, deattach, getAd and the status calls read adRequestHolder and
 * adListener, so without a handler they do nothing or report UNKNOWN.
 */
package p.haeg.mediation

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdResult
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Base of the direct-mediation verifiers: a mediation platform hands in each ad it loaded
 * ([verifyAd]) and tells when it shows it ([startVerificationWithListener]); the verifier picks the
 * network's handler through [AdNetworkParamsFactory] and reports through the platform's listener.
 */
abstract class MediationAdapterBase(protected val mediationParams: MediationParams) : AdVerifier {
    /**
     * Params without a format are treated as banners.
     */
    @JvmField
    val adFormat: AdFormat = mediationParams.adFormat ?: AdFormat.BANNER

    @JvmField
    var mediationEvent: AdQualityTimeoutListener? = null

    @JvmField
    var adRequestHolder: AdAdapter? = null

    @JvmField
    var adListener: AdNetworkHandler? = null

    /**
     * Starts as the params' unit id; verifyAd replaces it only with a non-null one.
     */
    private var adUnitId: String? = mediationParams.mediationUnitId

    /** The ad's data as the mediation platform describes it. */
    abstract fun createAdObject(view: Any, unitId: String?, excludedData: Any?): AdInstance

    override fun verifyAd(
        adObject: Any, adContent: String?, adNetworkSdk: AdSdk, mediationUnitId: String?, adNetworkUnitId: String?,
        mediationCid: String?, adNetworkCid: String?, extraData: Map<*, *>?, mediationEvent: AdQualityTimeoutListener?
    ): VerificationStatus {
        // Each verification starts with no handler, so a verification that stops early never
        // reports to the previous ad's handler.
        releaseHandler()
        this.mediationEvent = mediationEvent
        // With params unit "a" and mediationUnitId null, "a" is kept; with "b", "b" replaces it.
        adUnitId = mediationUnitId ?: adUnitId
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun startVerificationWithListener(
        adObject: Any, adContent: String?, adNetworkSdk: AdSdk, mediationUnitId: String?, adNetworkUnitId: String?,
        mediationCid: String?, adNetworkCid: String?, extraData: Map<*, *>?, displayMediationEvent: AdQualityListener?
    ) {
        // Without an earlier verifyAd the display listener is dropped; otherwise the timeout
        // listener gets it and is marked as on display.
        mediationEvent?.let {
            it.displayListener = displayMediationEvent
            it.isOnDisplay.set(true)
        }
        adRequestHolder?.getAdNetworkParams()?.eventsBridge?.onAdShown()
        adListener?.onAdDisplayed(adObject)
    }

    /** Why an ad of the network can't be verified here, or null when it can. */
    fun getNotVerifyReason(adNetworkSdk: AdSdk): DirectMediationAdNotVerifyReason? =
        if (AdNetworkParamsFactory.isSdkConfigured(adNetworkSdk)) null else DirectMediationAdNotVerifyReason.AD_NETWORK_NOT_SUPPORTED

    /** The session the network's handler verifies the ad in. */
    fun buildNetworkParams(adObject: Any, adData: AdInstance, mediationEvent: AdQualityTimeoutListener?): AdSession =
        AdSession(AdConfig(), adData, adObject, EventBus(AppScopeProvider.getScope()), mediationParams.publisherEvents, mediationEvent, mediationParams.inAppBidding)

    override fun startVerification(ad: Any?, adFormat: AdFormat?) {
        adListener?.onStart()
    }

    override fun stopVerification(ad: Any?, adFormat: AdFormat?) {
        adListener?.onStop()
    }

    override fun attach() = startVerification(getAd(), adFormat)

    override fun deattach() = stopVerification(getAd(), adFormat)

    override fun getAd(): Any? = adRequestHolder?.getAdObject()

    /**
     * Falls back to UNKNOWN when no handler exists.
     */
    override fun getAdStatus(): AdResult = adListener?.getAdResult() ?: AdResult(AdStateResult.UNKNOWN)

    override fun getAdResult(): AdResult = getAdStatus()

    override fun setAdContainer(container: Any?) {}

    override fun getAdUnitId(): String? = adUnitId

    /**
     * The adapter is released before both references are dropped, since the handler came from it.
     */
    private fun releaseHandler() {
        adRequestHolder?.release()
        adRequestHolder = null
        adListener = null
    }

    override fun releaseResources() {
        releaseHandler()
        // Unlike verifyAd, this also releases and drops the timeout listener.
        mediationEvent?.release()
        mediationEvent = null
    }
}
