package p.haeg.mediation

/**
 * Callback that receives the params after enrichment.
 */
internal interface EnrichedParamsListener {
    fun onEnrichedParams(enrichedAdObjectParams: AdPayload)
}
