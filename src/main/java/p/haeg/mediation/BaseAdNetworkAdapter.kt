/*
 * Turns ad lifecycle callbacks into events on the session's event bus. On load and on display it
 * also emits a user-consumed event to the global ad handler, but only when the consumption checker
 * flags the session's ad. Subclasses share the session, the feature manager and a cache.
 * releaseResources releases all three together.
 */
package p.haeg.mediation

/**
 * Common class for handling Ad Network calls
 */
internal abstract class BaseAdNetworkAdapter(
    protected val adNetworkParams: AdSession,
    protected val features: AdFeatureManager
) : AdNetworkHandler {

    protected val cache = AdCache()

    /**
     * Starts as the session's bus, and every event emitted in this class goes through it.
     */
    protected var eventListener: EventBus = adNetworkParams.eventBus

    override fun getParams(): AdSession = adNetworkParams

    open fun onReset() {}

    override fun onAdClosed() {
        eventListener.emit(
            AdEventType.ON_AD_CLOSED,
            null
        )
    }

    /**
     * A click event carries true as its payload, while a close event carries null.
     */
    override fun onAdClicked() {
        eventListener.emit(
            AdEventType.ON_AD_CLICKED,
            true
        )
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        trackUserConsumption(adNetworkParams.extraData.ad)
        eventListener.emit(
            AdEventType.ON_AD_LOADED,
            adNetworkView
        )
    }

    override fun onAdDisplayed(view: Any?) {
        trackUserConsumption(adNetworkParams.extraData.ad)
        eventListener.emit(
            AdEventType.ON_AD_DISPLAYED,
            view
        )
    }

    /**
     * Both callers pass extraData.ad from the session, not the view they received. The global emit
     * happens only when the checker reports the object as consumed.
     */
    private fun trackUserConsumption(adObject: Any?) {
        if (AdConsumptionChecker.isConsumed(adObject)) {
            val ahAdhandler = MibeFenSdkManager.adHandler
            ahAdhandler.emit(
            AdEventType.ON_USER_CONSUMED,
            adObject
        )
        }
    }

    /**
     * A null list gives false. Otherwise the result is true if any one name resolves. For example,
     * ["a.B", "c.D"] with only c.D present gives true, and an empty list gives false.
     */
    protected fun containsActivity(activityClassNameList: List<String>?): Boolean {
        activityClassNameList ?: return false
        return activityClassNameList.any { ClassAvailability.isClassPresent(it) }
    }

    /**
     * Releases the session first, then empties the cache, then releases the features.
     */
    override fun releaseResources() {
        adNetworkParams.release()
        cache.clear()
        features.releaseFeatures()
    }
}
