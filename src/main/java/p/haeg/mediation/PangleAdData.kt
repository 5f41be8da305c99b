/*
 * Pulls creative metadata out of a live ad object and exposes it through the data-source getters.
 * setAdRef first looks up a response string and parses it with parseResponse. If that yields no
 * JSON, it falls back to parseCreatives, which scans the object for JSON strings and media URLs.
 * Both paths write the shared fields creativeId, responseData, mediaType and jsonType, which
 * adUnitId, adType, sdkType and getData then read.
 */
package p.haeg.mediation

import android.webkit.URLUtil
import android.webkit.WebView
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

class PangleAdData(
    private val config: BaseNativeConfig,
    private val refIds: PangleRefIds,
    private val adFormat: AdFormat,
) : AdDataSource<Any>() {

    private var creativeId: String = ""
    private var responseData: JSONObject? = null
    private var mediaType: CreativeType = CreativeType.NORMAL
    /**
     * Starts as the plain JSON variant for the format, where anything other than INTERSTITIAL
     * counts as rewarded. applyImageMode may switch it to a VAST variant, and parseCreatives
     * always switches it to a _2 variant.
     */
    private var jsonType: AdEventListener = when (adFormat) {
        AdFormat.INTERSTITIAL -> AdEventListener.INTERSTITIAL_AD_JSON
        else -> AdEventListener.REWARDED_AD_JSON
    }

    /**
     * Stays empty until one of the parse paths finds a creative id.
     */
    override val adUnitId: String get() = creativeId

    override val adType: CreativeType get() = mediaType

    override val sdkType: AdEventListener get() = jsonType

    /**
     * Only the response is dropped and creativeId is kept, so the next setAdRef fails the
     * early-return check and extracts again.
     */
    override fun clearData() {
        responseData = null
    }

    override fun getData(): JSONObject? = responseData

    override fun setAdRef(adRef: WeakReference<Any>) {
        // The weak referent is read twice, so it can be cleared between the reads; that is why the
        // second value is checked again below.
        adRef.get() ?: return
        val adView = adRef.get()
        // Once both an id and a response exist, later ad references are ignored so the first
        // extraction is not overwritten.
        if (creativeId.isNotBlank() && responseData != null) return
        adView ?: return
        if (adView is WebView) return

        // Step 1 – look up response data from the ad object
        ExtractionHelper.findString(refIds.adUnitId, adView, config.data.key, config.data.md)
            ?.value?.let { parseResponse(it) }

        // Step 2 – parse creative assets if not already found
        if (responseData == null) {
            parseCreatives(adView)
        }
    }

    override fun track() {
    }

    /**
     * The whole parsed object becomes the response even when it has no array under the key, and in
     * that case the creatives fallback is skipped. If the JSON is malformed, nothing is set and
     * the fallback runs.
     */
    private fun parseResponse(stringData: String) {
        try {
            val parentJson = JSONObject(stringData)
            this.responseData = parentJson
            val dataArray = parentJson.optJSONArray(config.data.key)
            // Only the first element of the array is used, and edits to it land inside
            // responseData, so getData sees them.
            dataArray?.optJSONObject(0)?.let { creative ->
                applyImageMode(creative)
                fillTargetUrl(creative)
                creativeId = creative.optString(config.creativeId.key) ?: ""
            }
        } catch (_: JSONException) {
        }
    }

    /**
     * optInt gives 0 when image_mode is absent. Only a mode the checker accepts flips the creative
     * to VIDEO with the VAST event type; otherwise both fields keep their values.
     */
    private fun applyImageMode(data: JSONObject) {
        val mode = data.optInt("image_mode")
        if (PangleImageModeChecker.isSupportedImageMode(mode)) {
            mediaType = CreativeType.VIDEO
            jsonType = when (adFormat) {
                AdFormat.INTERSTITIAL -> AdEventListener.INTERSTITIAL_VAST
                else -> AdEventListener.REWARDED_AD_VAST
            }
        }
    }

    /**
     * Mutates the given JSON in place. When target_url is blank and an app object exists,
     * app.download_url is copied over, and a missing download_url copies an empty string.
     */
    private fun fillTargetUrl(data: JSONObject) {
        val targetUrl = data.optString("target_url")
        if (targetUrl.isNullOrBlank()) {
            data.optJSONObject("app")
                ?.optString("download_url")
                ?.let {
                    data.put("target_url", it)
                }
        }
    }

    /**
     * The event type is switched before any data is found, so it stays switched even when the
     * method returns early below.
     */
    private fun parseCreatives(view: Any) {
        jsonType = when (adFormat) {
            AdFormat.INTERSTITIAL -> AdEventListener.INTERSTITIAL_AD_JSON_2
            else -> AdEventListener.REWARDED_AD_JSON_2
        }
        val targetUrlConfig = config.dataTarget
        ExtractionHelper.findAllMatches(AdObjectType.UNCACHEABLE, view, targetUrlConfig.key, null, targetUrlConfig.md)
            .forEach {
                // Each match that is not a valid URL is tried as JSON, so with several parseable
                // matches the last one wins.
                val str = it.value
                if (str != null && !URLUtil.isValidUrl(str)) {
                    try {
                        responseData = JSONObject(str)
                    } catch (_: JSONException) {
                    }
                }
            }
        if (responseData == null) {
            return
        }
        responseData?.let { fillTargetUrl(it) }

        // Step 1 – extract creative ID + asset host string
        var assetHostStr = ""
        // The same configured string is both the search term and the JSON key. getString throws
        // when the key is absent, which leaves creativeId, the response and the asset host
        // untouched.
        ExtractionHelper.findString(
            AdObjectType.PANGLE_JSON_FULL_SCREEN_CREATIVE_ID,
            view,
            config.creativeId.reg,
            config.creativeId.md
        )?.value?.let {
            try {
                val jsonObject = JSONObject(it)
                creativeId = jsonObject.getString(config.creativeId.reg)
                responseData?.put(config.creativeId.reg, creativeId)
                assetHostStr = jsonObject.optString(targetUrlConfig.reg)
            } catch (_: Exception) {}
        }

        // Step 2 – find uncacheable video + image URLs
        val extension = targetUrlConfig.rawCidRawData ?: ".mp4"
        // URLs are gathered from the parent of the first value that matches the extension, which
        // defaults to ".mp4".
        UrlExtractor.collectUrls(
            ExtractionHelper.findString(AdObjectType.UNCACHEABLE, view, extension, targetUrlConfig.md)?.parent,

            targetUrlConfig.ml
        ).forEach {
            // URLs containing the asset host are skipped; with no asset host, none is.
            val append = assetHostStr.isNotEmpty() && it.contains(assetHostStr)
            val isVideo = it.endsWith(extension)
            if (isVideo && !append) {
                // Each kept URL overwrites the previous one, so the last video URL and the last
                // image URL are the ones stored.
                responseData?.put("video_url", it)
                mediaType = CreativeType.VIDEO
            } else {
                if (!isVideo && !append) {
                    responseData?.put("image_url", it)
                }
            }
        }
    }
}
