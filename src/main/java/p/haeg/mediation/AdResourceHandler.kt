/*
 * Contract for processing an ad with a player-info callback, then releasing resources.
 */
package p.haeg.mediation

interface AdResourceHandler {
    fun handleAd(ad: Any?, playerInfoCallback: PlayerInfoCallback)
    fun releaseResources()
}
