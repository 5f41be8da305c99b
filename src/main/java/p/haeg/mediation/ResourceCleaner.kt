package p.haeg.mediation

/**
 * Lets a Prebid handler drop, on release, the bid data its session still holds, so the served
 * creative is not kept after the ad is gone.
 */
class ResourceCleaner(private val adSession: AdSession) {
    fun clear() {
        adSession.mediationAd = null
    }
}
