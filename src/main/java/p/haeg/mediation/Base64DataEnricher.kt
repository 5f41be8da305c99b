/*
 * Decodes Base64-encoded tag and html markup into UTF-8 text through the inherited enrich,
 * registering one producer lambda per MarkupStyle. Each producer first runs
 * FileUrlDataEnricher.replaceFileUrls on the raw value, then decodes it.
 */
package p.haeg.mediation

import android.util.Base64
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class Base64DataEnricher(
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.Default
) : DataEnricher(coroutineDispatcher), PayloadEnricher {

    override fun enrichData(params: AdPayload, dataEnricherCallback: EnrichedParamsListener) {
        enrich(
            params,
            dataEnricherCallback,
            MarkupStyle.TAG to {
                FileUrlDataEnricher.replaceFileUrls(params.tag)
                params.tag?.decodeData()
            },
            MarkupStyle.HTML to {
                FileUrlDataEnricher.replaceFileUrls(params.html)
                params.html?.decodeData()
            }
        )
    }

    private fun String?.decodeData(): String? {
        if (this == null) {
            return null
        }
        // Empty or non-Base64 values pass through unchanged. A decode failure is logged and the
        // original string is returned, so the markup is never replaced by null.
        if (this.isEmpty() || !isBase64(this)) return this
        return try {
            Base64.decode(this, Base64.DEFAULT).toString(Charsets.UTF_8)
        } catch (e: Exception) {
            MibeFenLogger.ignoreError(e)
            this
        }
    }

}
