package p.haeg.mediation

/**
 * One feature an ad's handler runs (fullscreen time limit, player muting, abnormal-ad tracking).
 */
interface AdFeature {
    fun releaseResources()
}
