/*
 * Holds a native ad session together with mutable AdPair details. It builds no network handler,
 * resolves the ad object from the session and has no empty data.
 */
package p.haeg.mediation

class NativeAdNetworkHolder(private val adNetworkParams: AdSession, private var nativeDetails: AdPair?) : AdAdapter() {

    /**
     * Returning null means no network handler is built for this holder.
     */
    override fun createAdapter(): AdNetworkHandler? = null

    /**
     * Returns the same value as getNativeDetails.
     */
    fun getDetails(): AdPair? {
        return getNativeDetails()
    }

    override fun resolveAdObject(): Any? {
        return getAdNetworkParams().ad
    }

    override fun getAdNetworkParams(): AdSession {
        return this.adNetworkParams
    }

    fun getNativeDetails(): AdPair? {
        return nativeDetails
    }

    fun setNativeDetails(nativeDetails: AdPair?) {
        this.nativeDetails = nativeDetails
    }

    override fun getEmptyData(): Void? = null
}
