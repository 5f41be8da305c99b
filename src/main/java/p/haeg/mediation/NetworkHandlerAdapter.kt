package p.haeg.mediation

class NetworkHandlerAdapter<T : AdNetworkHandler<*>?>(
    override var adNetworkHandler: T?
) : AdAdapter() {
    override fun createAdHandler(): T? = adNetworkHandler

    override val adObject: Any?
        get() = adNetworkHandler?.adNetworkParams?.ad

    override val emptyAd = null

    /**
     * Fixed at construction; a later change of adNetworkHandler does not update it, and a null
     * handler gives a default session.
     */
    override val adNetworkParams: AdSession = adNetworkHandler?.adNetworkParams ?: AdSession.createDefault()

}
