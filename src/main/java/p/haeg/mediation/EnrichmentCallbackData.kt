package p.haeg.mediation

/**
 * Holder for callback and the parameters to enrich with
 */
data class EnrichmentCallbackData(
    val params: AdPayload,
    val callback: EnrichedParamsListener,
    val enricherKeys: List<MarkupStyle>
)
