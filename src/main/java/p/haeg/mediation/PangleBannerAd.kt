/*
 * Builds a Pangle banner's JSON payload and creative id from the ad view, using the adapter's
 * primary and secondary configs. The work happens in setAdRef, which builds the banner data first.
 * It then overwrites target_url for dynamic creatives and upgrades the creative type to video for
 * supported image modes. Last, it reads the creative id. Callers then read that state through
 * getData and the sdkType, adUnitId and adType properties. Because clearData empties only the
 * banner data, the next setAdRef call rebuilds everything.
 */
package p.haeg.mediation

import android.webkit.WebView
import org.json.JSONObject
import java.lang.ref.WeakReference

class PangleBannerAd(private val pangleConfig: PangleBannerAdapter) :
    AdDataSource<Any>() {

    private var bannerData: JSONObject? = null
    private var creativeId: String = ""
    private var adFormat = AdEventListener.NATIVE_BANNER_AD
    private var creativeType = CreativeType.NORMAL

    override fun track() {
    }

    override fun getData(): JSONObject? {
        return bannerData
    }

    override val sdkType: AdEventListener
        get() = adFormat

    override val adUnitId: String
        get() = creativeId

    override val adType: CreativeType
        get() = creativeType


    override fun setAdRef(adView: WeakReference<Any>) {
        // Skips work when the view is gone, when both data and creative id are already set, or
        // when the view is a WebView.
        adView.get() ?: return
        if (creativeId.isNotBlank() && bannerData != null)
            return
        val view = adView.get() ?: return
        if (view is WebView)
            return

        bannerData = AdPayloadBuilder.build(
            AdObjectType.PANGLE_JSON_BANNER_DATA,
            view,
            pangleConfig.primaryConfig().me,
            pangleConfig.primaryConfig().keys,
            pangleConfig.primaryConfig().md
        )

        //update target url if dynamic banner (over-write of data)
        applyDynamicTargetUrl()

        //updating supported creative type for pangle impression
        updateCreativeType()

        // The creative id is the field named by the secondary config's value, taken from the JSON
        // built with that config; it falls back to "" when the build gives null or the field is
        // absent.
        creativeId = AdPayloadBuilder.build(
            AdObjectType.PANGLE_JSON_BANNER_CREATIVE_ID,
            view,
            pangleConfig.secondaryConfig().me,
            pangleConfig.secondaryConfig().keys,
            pangleConfig.secondaryConfig().md
        )?.optString(pangleConfig.secondaryConfig().value, "")
            ?: ""
    }

    override fun clearData() {
        bannerData = null
    }

    /**
     * Reads creative.image_mode, using -1 when creative or the mode is absent. Once set, the video
     * type and format are never reset to the defaults, not even by clearData.
     */
    fun updateCreativeType() {
        val creativeObj = bannerData?.optJSONObject("creative")
        val imageMode = creativeObj?.optInt("image_mode") ?: -1
        if (PangleImageModeChecker.isSupportedImageMode(imageMode)) {
            creativeType = CreativeType.VIDEO
            adFormat = AdEventListener.UNIFIED_NATIVE_AD_WITH_VIDEO
        }
    }

    /**
     * target_url comes from the dynamic creative's own target_url; if that is blank it falls back
     * to app.download_url, and with neither present the data is left unchanged.
     */
    fun applyDynamicTargetUrl() {

        bannerData?.let { data ->
            val dynamicCreative = data.optJSONObject("creative")
            dynamicCreative?.optString("dynamic_creative")?.takeIf { it.isNotBlank() }?.let {
                // Throws JSONException when dynamic_creative is not valid JSON; an absent key
                // gives an empty string, which is skipped.
                JSONObject(it).optString("target_url").let { targetUrl ->
                    if (targetUrl.isNullOrBlank()) {
                        data.optJSONObject("app")?.optString("download_url")
                            ?.let { downloadUrl ->
                                data.put("target_url", downloadUrl)
                            }
                    } else {
                        data.put("target_url", targetUrl)
                    }
                }
            }
        }
    }

}
