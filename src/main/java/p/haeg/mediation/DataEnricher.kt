/*
 * Runs a set of enrichment functions once, caches their non-null results by key, and applies the
 * cache to each payload before calling its listener. The first enrich call made while the cache is
 * empty launches the batch. Calls that arrive while it runs are queued and delivered together when
 * the job completes. Once the cache holds any value, later calls apply it at once and their own
 * functions never run.
 */
package p.haeg.mediation

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class DataEnricher(private val coroutineDispatcher: CoroutineDispatcher) {

    private val callbacks = CopyOnWriteArrayList<EnrichmentCallbackData>()
    /**
     * Filled by the batch job and never cleared here, so a non-empty cache is reused for every
     * later call.
     */
    private val enrichedData = ConcurrentHashMap<MarkupStyle, Any>()

    @Volatile
    private var job: Job? = null

    @Synchronized
    private fun register(
        param: AdPayload,
        dataEnricherCallback: EnrichedParamsListener,
        dataEnricherKeys: List<MarkupStyle>,
        enrichments: List<Enrichment>,
    ) {
        val callbackData = EnrichmentCallbackData(param, dataEnricherCallback, dataEnricherKeys)
        // A finished job means the cache is final, so the callback is delivered at once. If the
        // batch produced only nulls, each later call lands here with an empty cache.
        if (job?.isCompleted == true) {
            deliverCallback(callbackData)
            return
        }
        callbacks.add(callbackData)

        // A batch is already running, so this caller only joins the callback list and
        // shares its results.
        if (job != null)
            return

        job = launchEnrichments(enrichments).also { currentJob ->
            currentJob.invokeOnCompletion {
                // Takes the same lock as register, so no caller can be added between forEach and
                // clear and then be lost.
                synchronized(this@DataEnricher) {
                    callbacks.forEach { deliverCallback(it) }
                    callbacks.clear()
                }
            }
        }
    }

    private fun launchEnrichments(enrichments: List<Enrichment>): Job {
        return AppScopeProvider.getLazyScope().launch(coroutineDispatcher) {
            enrichments.forEach { enrichment ->
                enrichment.function()?.let { result ->
                    try {
                        // Null results are skipped and leave no entry for that key.
                        enrichedData[enrichment.key] = result
                    } catch (e: Exception) {
                        MibeFenLogger.ignoreError(e)
                    }
                }
            }
        }
    }

    private fun deliverCallback(
        enrichmentCallbackData: EnrichmentCallbackData,
    ) {
        applyEnrichedData(
            enrichmentCallbackData.params,
            enrichmentCallbackData.enricherKeys,
            enrichedData
        )
        enrichmentCallbackData.callback.onEnrichedParams(enrichmentCallbackData.params)
    }

    fun enrich(
        param: AdPayload,
        dataEnricherCallback: EnrichedParamsListener,
        vararg enrichments: Pair<MarkupStyle, () -> Any?>,
    ) {
        val enricherKeys = enrichments.map { it.first }
        val enrichmentList = enrichments.map { Enrichment(it.first, it.second) }

        // Example: the first call with keys A and B fills the cache, and a later call with key C
        // gets the cached data while C's function is never run.
        if (enrichedData.isEmpty()) {
            register(param, dataEnricherCallback, enricherKeys, enrichmentList)
        } else {
            applyEnrichedData(param, enricherKeys, enrichedData)
            dataEnricherCallback.onEnrichedParams(param)
        }
    }
}
