/*
 * Writes enriched values back onto the payload for each requested MarkupStyle and leaves a field
 * untouched when the map has no entry for it. TAG and HTML entries must be String and CONTENT must
 * be JSONObject, or the cast throws ClassCastException.
 */
package p.haeg.mediation

import java.util.concurrent.ConcurrentMap
import org.json.JSONObject

fun applyEnrichedData(
    param: AdPayload,
    dataEnricherKeys: List<MarkupStyle>,
    enrichedDataMap: ConcurrentMap<MarkupStyle, Any>
) {
    dataEnricherKeys.forEach { payloadEnricherKey ->
        when (payloadEnricherKey) {
            MarkupStyle.TAG ->
                enrichedDataMap[MarkupStyle.TAG]?.let { param.tag = it as String }

            MarkupStyle.HTML ->
                enrichedDataMap[MarkupStyle.HTML]?.let { param.html = it as String }

            MarkupStyle.CONTENT ->
                enrichedDataMap[MarkupStyle.CONTENT]?.let { param.content = it as JSONObject }
        }
    }
}
