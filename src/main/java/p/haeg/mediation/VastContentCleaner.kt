/*
 * Removes each HTMLResource element, tags and content, from the VAST string under
 * "ge_vast_content". It edits the given JSON object in place and returns it.
 */
package p.haeg.mediation

import org.json.JSONObject

internal object VastContentCleaner {
    fun cleanVastContent(originalJson: JSONObject?): JSONObject? {

        var cleanedJson = originalJson

        cleanedJson = cleanedJson?.stripHtmlResources()

        return cleanedJson
    }

    fun JSONObject.stripHtmlResources(): JSONObject {
        val potentiallyBigStuff =
            Regex("<HTMLResource>.*?</HTMLResource>", RegexOption.DOT_MATCHES_ALL)
        // A missing key is read as empty and then written back with an empty value.
        val vast = this.optString("ge_vast_content", "")
        this.put(
            "ge_vast_content",
            potentiallyBigStuff.replace(vast) { matchResult ->
                matchResult.value.replace(matchResult.value, "")
            })
        return this
    }

}
