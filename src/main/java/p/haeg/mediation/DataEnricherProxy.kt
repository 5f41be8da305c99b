/*
 * Implements PayloadEnricher by passing every call unchanged to its own private
 * Base64DataEnricher.
 */
package p.haeg.mediation

class DataEnricherProxy : PayloadEnricher {

    private val enricher: Base64DataEnricher = Base64DataEnricher()

    override fun enrichData(params: AdPayload, dataEnricherCallback: EnrichedParamsListener) {
        return enricher.enrichData(params, dataEnricherCallback)
    }
}
