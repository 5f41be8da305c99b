/*
 * Callback that receives an AdPayload holding enriched ad object parameters.
 */
package p.haeg.mediation

interface EnrichedParamsListener {
    fun onEnrichedParams(enrichedAdObjectParams: AdPayload)
}
