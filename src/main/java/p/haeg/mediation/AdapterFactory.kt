/*
 * Contract for building a handler from an AdSession, or null.
 */
package p.haeg.mediation

interface AdapterFactory {
    fun createAdapter(adNetworkParams: AdSession): AdNetworkHandler?
}
