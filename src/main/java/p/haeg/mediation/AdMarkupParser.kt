/*
 * Pulls creative details out of a myTarget ad object by reflection and exposes them through the
 * AdDataSource properties. setAdRef is the entry point: it finds the configured sub-object inside
 * the ad, and parseAdType sets the data type. parseAdId then stores the id and either the HTML
 * source or, for other ads, a JSON payload of title, description and tracking link. Video or image
 * URLs and the native format are added after that. Results live in the mutable fields, so the
 * getters only report what the last parse left.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdFormat
import com.my.target.common.BaseAd
import com.my.target.common.models.ImageData
import com.my.target.common.models.VideoData
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

internal class AdMarkupParser(private val adFormat: AdFormat, private val config: MyTargetConfigBase?) :
    AdDataSource<Any?>() {

    /**
     * Empty until a parse finds an id; a non-blank value turns every later setAdRef into a no-op.
     */
    private var adId = ""
    private var landingPageUrl: String? = null
    private var jsonData: JSONObject? = null
    private var videoUrl: String? = null
    private var nativeFormat: AdEventListener = AdEventListener.NATIVE_AD
    private var adMarkupType: CreativeType = CreativeType.NORMAL
    /**
     * Starts UNKNOWN; parseAdType moves it to MRAID or JSON, and that choice picks the branch
     * taken in parseAdId.
     */
    private var adDataType: AdDataType = AdDataType.UNKNOWN

    override fun getData(): JSONObject? = jsonData
    val isJsonAd get() = adDataType == AdDataType.JSON
    val hasVideoUrl get() = !videoUrl.isNullOrBlank()

    override val sdkType: AdEventListener get() = nativeFormat
    override val adType: CreativeType get() = adMarkupType
    override val adUnitId: String get() = adId
    override val fallbackKey: String? get() = landingPageUrl

    /**
     * Drops only the payload and landing page; the id, types and video URL remain, so a later
     * setAdRef still returns early.
     */
    override fun clearData() {
        jsonData = null
        landingPageUrl = null
    }

    override fun track() {}

    override fun setAdRef(adView: WeakReference<Any?>) {
        // Once an id is stored, parsing is not repeated for this instance.
        if (adId.isNotBlank()) return
        // Checked before the BaseAd type test below, so that class is only referenced when the
        // myTarget SDK is present.
        if (!ClassAvailability.isClassPresent("com.my.target.common.BaseAd")) return

        // Banners accept any referent, while other formats accept only BaseAd instances; a cleared
        // reference or a type mismatch returns.
        val ad: Any? = when (adFormat) {
            AdFormat.BANNER -> adView.get()
            else -> adView.get().takeIf { it is BaseAd }
        } ?: return

        val config = config ?: return

        // Without the string config there is no key to search for, so nothing is parsed.
        val adMarkupParams = config.stringConfig
        if (adMarkupParams != null) {
            val jsAd = ObjectGraphFinder.findByName(
                adMarkupParams.key, ad, adMarkupParams.md
            )

            if (jsAd != null) {
                // Must run before parseAdId, which branches on adDataType.
                parseAdType(jsAd)
                parseAdId(jsAd)
            }
        }
    }

    private fun parseAdType(jsAd: Any?) {
        // Only a found "type" string changes state: "HTML" in any letter case marks both the data
        // type and the creative type MRAID, while any other value, such as "native", means JSON.
        ActivityProvider.findField(jsAd, "type", 2, String::class.java)?.let { adType ->
            adDataType = when {
                adType.equals("html", ignoreCase = true) -> {
                    adMarkupType = CreativeType.MRAID
                    AdDataType.MRAID
                }

                else -> AdDataType.JSON
            }
        }
    }

    private fun parseAdId(jsAd: Any?) {
        adId = ActivityProvider.findField(jsAd, "id", 2, String::class.java) ?: ""
        if (adDataType == AdDataType.MRAID) {
            // HTML ads keep their "source" field as the fallback key, and no JSON payload is
            // built.
            landingPageUrl = ActivityProvider.findField(jsAd, "source", 2, String::class.java)
        } else {
            parseNativeData(jsAd)
        }
    }

    private fun parseNativeData(jsAd: Any?) {
        val landingPage = ActivityProvider.findField(jsAd, "trackingLink", 2, String::class.java)
        val description = ActivityProvider.findField(jsAd, "description", 2, String::class.java)
        val title = ActivityProvider.findField(jsAd, "title", 2, String::class.java)
        // JSONObject.put with a null value leaves the key out, so missing fields are simply absent
        // from the payload.
        jsonData = JSONObject().apply {
            put("landing_page", landingPage)
            put("description", description)
            put("title", title)
        }

        // Video parsing has to precede resolveAdType, which reads hasVideoUrl.
        parseVideoData(jsAd)
        resolveAdType()
    }

    private fun parseVideoData(jsAd: Any?) {
        // Runs only when both model classes are present, because the VideoData and ImageData class
        // literals below need them. A found videoBanner marks the creative VIDEO, whatever URL it
        // yields.
        if (ClassAvailability.isClassPresent("com.my.target.common.models.VideoData")
            && ClassAvailability.isClassPresent("com.my.target.common.models.ImageData")
        ) {
            // Image fields are only collected when the ad carries no video banner
            ObjectGraphFinder.findByName("videoBanner", jsAd, 1)?.let { videoBanner ->
                val videoUrl = ObjectGraphFinder.findIn(
                    AdObjectType.MYTARGET_VIDEO_DATA_OBJECT,
                    VideoData::class.java,
                    videoBanner,
                    config?.stringConfig?.ml
                )?.url
                this.videoUrl = videoUrl
                jsonData?.put("video", videoUrl)
                adMarkupType = CreativeType.VIDEO
            } ?: addImageFields(jsAd)
        }
    }

    @Throws(JSONException::class)
    private fun addImageFields(jsAd: Any?) {
        val icon = extractImageUrl(jsAd, "icon")
        val image = extractImageUrl(jsAd, "image")
        jsonData?.apply {
            icon?.let { put("icon", it) }
            image?.let { put("image", it) }
        }

        // Runs after the direct fields are stored, so it can see whether either one was found.
        applyImageFallback(jsAd)
    }

    private fun extractImageUrl(jsAd: Any?, fieldName: String): String? {
        val imageData = ActivityProvider.findField(jsAd, fieldName, 2, ImageData::class.java)
        // A blank URL counts as missing, the same as a null ImageData.
        return imageData?.url?.takeIf { it.isNotBlank() }
    }

    private fun extractFirstImageUrl(jsAd: Any?, fieldName: String): String? {
        val list = ActivityProvider.findField(jsAd, fieldName, 0, ArrayList::class.java)
        // Only the first list entry is read, and only when it is an ImageData.
        val imageData = list?.getOrNull(0) as? ImageData
        val url = imageData?.url
        return url?.takeIf { it.isNotBlank() }
    }

    @Throws(JSONException::class)
    private fun applyImageFallback(jsAd: Any?) {
        val hasIcon = jsonData?.has("icon") == true
        val hasImage = jsonData?.has("image") == true

        // The list fallback applies only when neither icon nor image was found.
        if (hasIcon || hasImage) return

        // Portrait images win; the landscape list is tried only when the portrait list yields no
        // URL.
        extractFirstImageUrl(jsAd, "portraitImages")?.let { imageUrl ->
            jsonData?.put("image", imageUrl)
        } ?: extractFirstImageUrl(jsAd, "landscapeImages")?.let { imageUrl ->
            jsonData?.put("image", imageUrl)
        }
    }

    private fun resolveAdType() {
        // Example: an INTERSTITIAL with a video URL becomes INTERSTITIAL_VAST, and without one
        // INTERSTITIAL_AD_JSON. Formats other than NATIVE, INTERSTITIAL and REWARDED map to
        // NATIVE_AD.
        nativeFormat = when (adFormat) {

            AdFormat.NATIVE -> if (hasVideoUrl) AdEventListener.UNIFIED_NATIVE_AD_WITH_VIDEO else AdEventListener.NATIVE_AD
            AdFormat.INTERSTITIAL -> if (hasVideoUrl) AdEventListener.INTERSTITIAL_VAST else AdEventListener.INTERSTITIAL_AD_JSON
            AdFormat.REWARDED -> if (hasVideoUrl) AdEventListener.REWARDED_AD_JSON else AdEventListener.REWARDED_AD_JSON_2
            else -> AdEventListener.NATIVE_AD
        }
    }
}
