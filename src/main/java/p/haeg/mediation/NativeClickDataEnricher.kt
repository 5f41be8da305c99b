/*
 * Rewrites GAM native ad JSON before it is passed on. First, the click_actions array is cut to a
 * single action: the first whose type equals the GAM adapter's nativeType, or else the last one
 * that has a url. That url is written into the VAST XML as a ClickThrough node unless one already
 * exists. Then every remaining action url that does not fully match the SPL pattern is replaced
 * with a Play Store url built from the action's app_package_id. Both steps change the JSON object
 * in place and return it.
 */
package p.haeg.mediation

import android.text.TextUtils
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class NativeClickDataEnricher @JvmOverloads constructor(
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.Default
) : DataEnricher(coroutineDispatcher), PayloadEnricher {

    /**
     * Read once at construction; the cast throws if the registered GAM native adapter is not a
     * GamNativeConfig.
     */
    private var gamConfig: GamNativeConfig =
        AdapterManager.getInstance().getAdapter(AdSdk.GAM, AdFormat.NATIVE) as GamNativeConfig

    override fun enrichData(params: AdPayload, dataEnricherCallback: EnrichedParamsListener) {
        enrich(params, dataEnricherCallback,
            MarkupStyle.CONTENT to {
                injectClickThrough(params.getContent())
                rewriteClickUrls(params.getContent())
            }
        )
    }

    /**
     * Returns the same object, changed in place; a missing pattern, tracking object or array
     * leaves it untouched, and any exception is logged without changing the return value.
     */
    fun rewriteClickUrls(content: JSONObject?): JSONObject? = content?.also {
        try {
            val pattern = AdapterManager.getInstance().splPattern ?: return@also
            val regex = pattern.toRegex()
            val clickObject = it.optJSONObject("tracking_urls_and_actions") ?: return@also
            val clickActions = clickObject.optJSONArray(KEY_CLICK_ACTIONS) ?: return@also
            (0 until clickActions.length())
                .forEach { i ->
                    val action = clickActions.getJSONObject(i)
                    // regex.matches needs the whole url to match; an action with no url is tested
                    // as an empty string.
                    action.optString(KEY_URL).takeIf { url -> !regex.matches(url) }?.let {
                        action.put(KEY_URL, getPlayStoreUrl(action.optString(KEY_PACKAGE_ID)))
                    }
                }
        } catch (e: Exception) {
            MibeFenLogger.ignoreError(e)
        }
    }

    fun injectClickThrough(jsonData: JSONObject?): JSONObject? {
        jsonData ?: return null
        return try {
            // Any missing video, tracking or click_actions node leaves the JSON as it was.
            if (!jsonData.has(KEY_VIDEO) ||
                !jsonData.has(KEY_TRACKING_URLS_AND_ACTIONS) ||
                !jsonData.getJSONObject(KEY_TRACKING_URLS_AND_ACTIONS)
                    .has(KEY_CLICK_ACTIONS)
            ) {
                return jsonData
            }
            val clickActions = jsonData
                .getJSONObject(KEY_TRACKING_URLS_AND_ACTIONS)
                .getJSONArray(KEY_CLICK_ACTIONS)

            if (clickActions.length() < 1) {
                return jsonData
            }

            var action = JSONObject()
            var url: String? = ""
            // Example: with actions [{type 0, url A}, {no url}, {type T, url B}] and nativeType T,
            // B is chosen and the loop stops. If no type matched, the last action with a url would
            // win. A missing type counts as 0.
            for (i in 0 until clickActions.length()) {
                val candidate = clickActions.getJSONObject(i)
                if (!candidate.has(KEY_URL))
                    continue
                action = candidate
                if (action.optInt(KEY_TYPE, TYPE_DEFAULT) == gamConfig.nativeType) {
                    url = action.optString(KEY_URL)
                    break
                } else {
                    url = action.optString(KEY_URL)
                }
            }

            // No action had a non-empty url, so nothing is rewritten and click_actions keeps all
            // entries.
            if (TextUtils.isEmpty(url))
                return jsonData

            // From here click_actions holds just the chosen action, even if the VAST checks below
            // then return early.
            jsonData.getJSONObject(KEY_TRACKING_URLS_AND_ACTIONS)
                .put(KEY_CLICK_ACTIONS, JSONArray().put(action))


            val videoObject = jsonData.getJSONObject(KEY_VIDEO)
            if (!videoObject.has(KEY_VAST_XML))
                return jsonData

            val vastXml = videoObject.getString(KEY_VAST_XML)
            // check for existing click though node
            if (vastXml.contains(CLICK_THROUGH))
                return jsonData
            if (vastXml.contains(NODE_VIDEO_CLICKS)) {
                // limit = 2 splits only at the first closing VideoClicks tag. Example:
                // "<VideoClicks><ClickTracking/></VideoClicks></Linear>" becomes
                // "<VideoClicks><ClickTracking/><ClickThrough><![CDATA[url]]></ClickThrough></VideoClicks></Linear>".
                val array = vastXml.split(END_VIDEO_CLICK, limit = 2).toTypedArray()
                // Fewer than two parts means the closing tag is absent even though the opening tag
                // is present.
                if (array.size < 2)
                    return jsonData
                val sb = StringBuilder(array[0])
                    .append(START_CLICK_THROUGH)
                    .append(CDATA_START)
                    .append(url)
                    .append(CDATA_END)
                    .append(END_CLICK_THROUGH)
                    .append(END_VIDEO_CLICK)
                    .append(array[1])
                jsonData.getJSONObject(KEY_VIDEO).put(KEY_VAST_XML, sb.toString())
            } else {
                // Without a VideoClicks node, a whole VideoClicks block holding the ClickThrough
                // is inserted just before the first closing Linear tag; with no such tag the XML
                // is left alone.
                val array = vastXml.split(END_LINEAR, limit = 2).toTypedArray()
                if (array.size < 2)
                    return jsonData

                val sb = StringBuilder(array[0])
                sb.append(START_VIDEO_CLICKS)
                sb.append(START_CLICK_THROUGH)
                    .append(CDATA_START)
                    .append(url)
                    .append(CDATA_END)
                    .append(END_CLICK_THROUGH)
                    .append(END_VIDEO_CLICKS)
                    .append(END_LINEAR)
                    .append(array[1])
                jsonData.getJSONObject(KEY_VIDEO).put(KEY_VAST_XML, sb.toString())
            }
            return jsonData
        } catch (e: JSONException) {
            MibeFenLogger.ignoreError(e)
            return jsonData
        }
    }

    companion object {
        private const val KEY_CLICK_ACTIONS = "click_actions"
        private const val KEY_TRACKING_URLS_AND_ACTIONS = "tracking_urls_and_actions"
        private const val KEY_PACKAGE_ID = "app_package_id"
        private const val KEY_TYPE = "type"
        private const val KEY_URL = "url"
        private const val KEY_VIDEO = "video"
        private const val KEY_VAST_XML = "vast_xml"
        private const val CLICK_THROUGH = "<ClickThrough"
        private const val NODE_VIDEO_CLICKS = "<VideoClicks>"
        private const val END_VIDEO_CLICK = "</VideoClicks>"
        private const val END_LINEAR = "</Linear>"
        private const val CDATA_START = "<![CDATA["
        private const val CDATA_END = "]]>"
        private const val START_CLICK_THROUGH = "<ClickThrough>"
        private const val START_VIDEO_CLICKS = "<VideoClicks>"
        private const val END_CLICK_THROUGH = "</ClickThrough>"
        private const val END_VIDEO_CLICKS = "</VideoClicks>"
        private const val TYPE_DEFAULT = 0
    }

}
