package p.haeg.mediation

/**
 * Matches an in-app bidding winner (Prebid or Nimbus) to the served creative and, on a match,
 * gives the factory of the handler for the ad's format.
 */
interface AdContentResolver {
    fun resolveAdContent(metaDataExtractor: AdContainer<*>?): AdapterFactory?
}
