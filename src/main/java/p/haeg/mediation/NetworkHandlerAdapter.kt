package p.haeg.mediation

/**
 * An [AdAdapter] around a handler that is already made: its ad object is the handler's session's ad.
 */
class NetworkHandlerAdapter<T : AdNetworkHandler?>(
    private val adNetworkHandler: T?
) : AdAdapter() {
    override fun createAdapter(): AdNetworkHandler? = adNetworkHandler

    override fun resolveAdObject(): Any? = adNetworkHandler?.getParams()?.ad

    override fun getEmptyData(): Any? = null

    override fun getAdNetworkParams(): AdSession = adNetworkHandler?.getParams() ?: AdSession.create()
}
