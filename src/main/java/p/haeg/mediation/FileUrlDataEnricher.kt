package p.haeg.mediation

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class FileUrlDataEnricher(dispatcher: CoroutineDispatcher = Dispatchers.Default) : DataEnricher(dispatcher), PayloadEnricher {

    override fun enrichData(params: AdPayload, dataEnricherCallback: EnrichedParamsListener) {
        // Each markup style gets its own rewrite; a null tag or html stays null instead of
        // failing.
        enrich(
            params,
            dataEnricherCallback,
            MarkupStyle.TAG to { replaceFileUrls(params.tag) },
            MarkupStyle.HTML to { replaceFileUrls(params.html) }
        )
    }

    companion object {
        private val FILE_URL_REPLACER = Regex("file:///[\\w\\d./_-]+\\.")

        // Rewrites local file URLs to the SDK's own scheme
        fun replaceFileUrls(input: String?) =
            input?.replace(FILE_URL_REPLACER) { matchResult ->
                matchResult.value.replace("file:///", "mobile-sdk-file://")
            }
    }
}
