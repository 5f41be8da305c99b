package p.haeg.mediation

/**
 * Common class for handling Ad Network calls
 */
internal abstract class BaseAdNetworkAdapter(
    protected val adNetworkParams: AdSession,
    protected val features: AdFeatureManager
) : AdNetworkHandler {

    /**
     * Cleared together with the session and features in releaseResources.
     */
    protected val cache = AdCache()

    protected var eventListener: EventBus = adNetworkParams.eventBus

    override fun getParams(): AdSession = adNetworkParams

    open fun onReset() {}

    override fun onAdClosed() {
        eventListener.emit(
            eventType = AdEventType.ON_AD_CLOSED,
            data = null
        )
    }

    override fun onAdClicked() {
        eventListener.emit(
            eventType = AdEventType.ON_AD_CLICKED,
            data = true
        )
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        // Consumption is checked on load and again on display, so ON_USER_CONSUMED can be emitted
        // twice for one ad.
        trackUserConsumption(adNetworkParams.extraData.ad)
        eventListener.emit(
            eventType = AdEventType.ON_AD_LOADED,
            data = adNetworkView
        )
    }

    override fun onAdDisplayed(view: Any?) {
        trackUserConsumption(adNetworkParams.extraData.ad)
        eventListener.emit(
            eventType = AdEventType.ON_AD_DISPLAYED,
            data = view
        )
    }

    private fun trackUserConsumption(adObject: Any?) {
        // This event goes to the SDK-wide handler, not to this session's event bus.
        if (AdConsumptionChecker.isConsumed(adObject)) {
            val ahAdhandler = MibeFenSdkManager.getAdHandler()
            ahAdhandler.emit(
                eventType = AdEventType.ON_USER_CONSUMED,
                data = adObject
            )
        }
    }

    protected fun containsActivity(activityClassNameList: List<String>?): Boolean {
        // A null list counts as no activity present.
        activityClassNameList ?: return false
        return activityClassNameList.any { isClassPresent(it) }
    }

    override fun releaseResources() {
        adNetworkParams.release()
        cache.clear()
        features.releaseFeatures()
    }
}
