package p.haeg.mediation

/**
 * Contract for enriching an ad payload and handing the result to a listener.
 */
interface PayloadEnricher {
    fun enrichData(params: AdPayload, dataEnricherCallback: EnrichedParamsListener)
}
