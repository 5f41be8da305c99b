package p.haeg.mediation

/**
 * Stores the session and the mutable native details, and reads the native ad from the session.
 */
class NativeAdNetworkHolder(private val adNetworkParams: AdSession, private var nativeDetails: AdPair?) : AdAdapter() {

    override fun getDetails(): AdPair? {
        return getNativeDetails()
    }

    override fun getNativeAdData(): Any? {
        return getAdNetworkParams().getAd()
    }

    override fun getAdNetworkParams(): AdSession {
        return this.adNetworkParams
    }

    override fun getNativeDetails(): AdPair? {
        return nativeDetails
    }

    override fun setNativeDetails(nativeDetails: AdPair?) {
        this.nativeDetails = nativeDetails
    }

    /**
     * This holder never has a placeholder.
     */
    override fun getPlaceholder(): Void? = null
}
