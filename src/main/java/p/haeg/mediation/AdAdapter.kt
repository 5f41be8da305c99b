package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * What [AdNetworkParamsFactory] picks for a loaded ad: it finds the network's own ad object
 * inside the mediator's and makes the [AdNetworkHandler] that verifies it.
 */
abstract class AdAdapter {
    private var handler: AdNetworkHandler? = null
    private var adObjectResolved = false
    private var resolvedAdObject: Any? = null

    abstract fun getAdNetworkParams(): AdSession

    /** Finds the network's own ad object, or null. */
    abstract fun resolveAdObject(): Any?

    /** Makes the handler that verifies the ad. */
    abstract fun createAdapter(): AdNetworkHandler?

    /** What stands for the ad object when none is found. */
    open fun getEmptyData(): Any? = null

    fun getAdObject(): Any? {
        if (!adObjectResolved) {
            resolvedAdObject = resolveAdObject() ?: getEmptyData()
            adObjectResolved = true
        }
        return resolvedAdObject
    }

    fun getAdNetworkHandler(): AdNetworkHandler? {
        if (handler == null) handler = createAdapter()
        return handler
    }

    fun release() {
        handler?.releaseResources()
        handler = null
        resolvedAdObject = null
        adObjectResolved = false
    }

    protected fun isClassPresent(className: String): Boolean = ClassAvailability.isClassPresent(className)

    protected fun <T> findIn(objectType: AdObjectType, clazz: Class<T>, mediationAdObject: Any?, adapterMetaData: Int?): T? =
        ObjectGraphFinder.findInGraph(objectType, clazz, mediationAdObject, adapterMetaData)

    protected fun <T> findByClass(clazz: Class<T>, mediationAdObject: Any?, maxDepth: Int?): T? =
        ObjectGraphFinder.findInGraph(AdObjectType.UNCACHEABLE, clazz, mediationAdObject, maxDepth)

    protected val adFormat: AdFormat
        get() = getAdNetworkParams().extraData.format
}
