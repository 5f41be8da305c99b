/*
 * Pulls a creative ID and ad markup out of a banner ad by walking its object graph with configured
 * paths. setAdRef finds the SDK's Ad object and reads a string from it for the creative ID. It
 * then reads the ad markup from the parent map of a second lookup and decodes it into data.
 * getData and getCreativeId expose the two results.
 */
package p.haeg.mediation

import com.chartboost.sdk.ads.Ad
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

class ChartboostBannerAdData(private val config: ChartboostBannerConfig) : AdContainer<Any?> {

    private var data: String? = null
    private var creativeId: String = ""

    override fun setAdRef(adView: WeakReference<Any?>) {
        // Once a non-blank creative ID is stored, later calls do nothing; optString gives a blank
        // ID when "crid" is missing, so such refs are processed again on the next call.
        if (creativeId.isNotBlank()) return
        if (!ClassAvailability.isClassPresent("com.chartboost.sdk.ads.Ad")) return

        val baseAd = ObjectGraphFinder.findIn(AdObjectType.CHARTBOOST_BANNER_DATA_OBJ, Ad::class.java, adView.get(), config.dataObj.md) as? Ad ?: return

        val dataConfig = config.creativeId
        val adData = ExtractionHelper.findString(
                AdObjectType.CHARTBOOST_BANNER_DATA, baseAd,
                dataConfig.key, dataConfig.md) ?: return

        // data is null here when the string was plain JSON, or the raw string when the regex
        // fallback ran; parseAdMarkup may then overwrite it.
        data = extractCreativeId(adData.value)

        // When the config has no raw-data key, "post_video" is looked up instead.
        parseAdMarkup(
            ExtractionHelper.findString(
                AdObjectType.CHARTBOOST_BANNER_DATA_PARENT, baseAd,
                dataConfig.rawCidRawData ?: "post_video", dataConfig.md
            )
        )
    }

    fun getCreativeId() = creativeId

    override fun track() {
    }

    override fun getData(): String? {
        return data
    }

    /**
     * Example: the string {"crid":"42"} parses directly, sets creativeId to 42 and returns null. A
     * string that is not JSON is matched with the configured pattern; the last group of the first
     * match is wrapped in braces and parsed for crid, and the raw string is returned. Non-strings
     * give null.
     */
    fun extractCreativeId(data: Any?): String? {
        if (data is String) {
            try {
                val jsonObject = JSONObject(data)
                val creativeId = jsonObject.optString("crid")
                this.creativeId = creativeId
                return null
            } catch (e: JSONException) {
                val creativeIdPattern = config.creativeId.reg
                val regex = creativeIdPattern.toRegex()
                val matchResult = regex.findAll(data).firstOrNull()?.groups?.last()?.value
                if (matchResult != null) {
                    try {
                        val jsonObject = JSONObject("{$matchResult}")
                        val creativeId = jsonObject.optString("crid")
                        this.creativeId = creativeId
                    } catch (e: JSONException) {
                        MibeFenLogger.ignoreError(e)  // Ignore JSONException
                    }
                }
            }
            return data
        }
        return null
    }

    fun parseAdMarkup(adData: ReflectionResult<String>?) {
        val jsonData = adData?.parent as? Map<*, *> ?: return
        try {
            // A missing or non-string adm makes this cast throw, which the catch swallows, leaving
            // data as it was.
            val adm = jsonData["{% adm %}"] as String
            val encoding = jsonData["{% encoding %}"]
            if (encoding != null) {
                data = Base64Decoder.decodeContent(encoding as? String, adm)
            } else {
                data = Base64Decoder.decodeContent("", adm)
            }
        } catch (e: Exception) {
            MibeFenLogger.ignoreError(e)
        }
    }

}
