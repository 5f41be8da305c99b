/*
 * Captures a Bigo native ad's creative type, creative id, title, description and, when they can be
 * found, its image and landing URLs into a JSON object that getData returns. setAdRef is the entry
 * point: it ignores references that are not a NativeAd, then fills the fields in order.
 * addUrlsToData needs data to be assigned first, because it writes only into a non-null data. The
 * config, loaded at construction and again on each track call, supplies the depth and field-count
 * limits used by both URL lookups.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONException
import org.json.JSONObject
import sg.bigo.ads.api.NativeAd
import java.lang.ref.WeakReference
import java.util.LinkedHashMap

class BigoNativeObriVex : AdDataSource<Any>() {
    /**
     * Stays UNKNOWN until setAdRef receives a NativeAd, and adType reports it.
     */
    private var creativeType = CreativeType.UNKNOWN
    private var creativeId: String? = null
    private var data: JSONObject? = null
    /**
     * Although it is lateinit, init assigns it through loadConfig, so it is set before any method
     * runs; a failed cast in loadConfig throws from the constructor.
     */
    lateinit var config: NativeLandingPageConfig

    init {
        loadConfig()
    }

    override fun setAdRef(adView: WeakReference<Any>) {
        val nativeAd = adView.get() as? NativeAd ?: return

        updateCreativeType(nativeAd)
        creativeId = nativeAd.creativeId
        // Replaces any earlier object, so each setAdRef starts with fresh data.
        data = JSONObject().apply {
            put("title", nativeAd.title)
            put("description", nativeAd.description)
        }
        // Must follow the assignment above, or the URLs would have nowhere to go.
        addUrlsToData(nativeAd)
    }

    fun findImageUrl(bigoAd: NativeAd): String? {
        // A null md falls back to a depth of 2.
        val maxDepth = config.getDataConfig().md ?: 2
        val urlArrays =
            ObjectGraphFinder.collectInstances(Array<Any>::class.java, bigoAd, maxDepth)

        // first non-empty, non-string array whose element has the configured number of fields
        val matchingArray = urlArrays.firstOrNull { array ->
            array.isNotEmpty() && !array.isArrayOf<String>() && array[0].javaClass.declaredFields.size == config.getDataConfig().ml
        }

        // Takes the first element of the matching array and returns the first URL collected from
        // it, or null when no array matched or no URL was found.
        return matchingArray?.getOrNull(0)
            ?.let { UrlExtractor.collectUrls(it, 0).firstOrNull() }
    }

    /**
     * Locates the callToAction value inside the ad within landingPage.md, steps to its parent, and
     * looks below that for a LinkedHashMap within jsonMD. It then takes the first URL from that
     * map's parent; a null at any step gives null.
     */
    fun findLandingUrl(bigoAd: NativeAd): String? {
        return ExtractionHelper
            .findFirstOrNull(
                bigoAd,
                bigoAd.callToAction,
                config.landingPage.md
            )
            ?.parent?.let {
                ObjectGraphFinder.findResult(
                    AdObjectType.BIGO_NATIVE_LANDING_PAGE_OBJ,
                    LinkedHashMap::class.java,
                    it,
                    config.landingPage.jsonMD
                )?.parent?.let { UrlExtractor.collectUrls(it, 0).firstOrNull() }
            }
    }

    /**
     * Any creative type other than VIDEO maps to NORMAL, and an exception leaves the previous
     * value unchanged.
     */
    fun updateCreativeType(bigoAd: NativeAd) {
        try {
            creativeType = if (bigoAd.creativeType == NativeAd.CreativeType.VIDEO) CreativeType.VIDEO else CreativeType.NORMAL
        } catch (exception: Exception) {
            MibeFenLogger.ignoreError(exception)
        }
    }

    /**
     * Only data is cleared; creativeType and creativeId keep their last values.
     */
    override fun clearData() {
        data = null
    }

    override fun getData(): JSONObject? {
        return data
    }

    fun loadConfig() {
        config = AdapterManager.getInstance().getAdapter(
            AdSdk.BIGO_ADS,
            AdFormat.NATIVE
        ) as NativeLandingPageConfig
    }

    override val sdkType: AdEventListener
        get() = AdEventListener.NATIVE_AD

    override val adType: CreativeType
        get() = creativeType

    /**
     * Empty string when no ad has been set.
     */
    override val adUnitId: String
        get() = creativeId ?: ""


    @Throws(JSONException::class)
    fun addUrlsToData(bigoAd: NativeAd) {
        data?.apply {
            // Each key is added only when its lookup returns non-null, so a missing URL leaves its
            // key absent.
            findImageUrl(bigoAd)?.let { put("image_url", it) }
            findLandingUrl(bigoAd)?.let { put("landing_url", it) }
        }
    }

    /**
     * Reloads the config so later lookups use the adapter's current settings.
     */
    override fun track() {
        loadConfig()
    }
}
