/*
 * Decides whether the current ad came from a Prebid bid and, if so, builds the adapter factory for
 * the ad's format. On construction it loads a lookup config from the adapter registered for the
 * session's SDK and format. resolveAdContent then extracts a cache id from the ad: a string search
 * for native ads, or a regex over the container's string data for other formats. It also reads the
 * Prebid key map found through hb_cache_id or hb_uuid. Content is returned only when one of those
 * values equals the extracted id.
 */
package p.haeg.mediation

import android.util.ArrayMap
import com.mibefen.sdk.engine.adformat.AdFormat

internal class PrebidBidResolver(
    private val adNetworkParams: AdSession
) : AdContentResolver {

    /**
     * Null when the registered adapter is not a PlayerConfigProvider; native cache-id extraction
     * then finds no regexes and returns null.
     */
    private var networkConfig: AdNetworkConfig? = null
    private var cacheId: String? = null

    init {
        loadNetworkConfig()
    }

    override fun resolveAdContent(metaDataExtractor: AdContainer<*>?): AdapterFactory? {
        if (!hasBidData()) return null
        cacheId = extractCacheId(metaDataExtractor)
        if (cacheId.isNullOrBlank()) {
            return null
        }

        getPrebidData().let { prebidData ->
            val hbCacheId = prebidData["hb_cache_id"] ?: ""
            val hbUuId = prebidData["hb_uuid"] ?: ""
            // A match on either key is enough. A missing key becomes an empty string, which cannot
            // equal the cacheId, because that id was already checked to be non-blank.
            if (hbCacheId == cacheId || hbUuId == cacheId) {
                return createAdContent(cacheId ?: "")
            }
        }
        return null
    }


    fun extractCacheId(metaDataExtractor: AdContainer<*>?): String? {
        return if (adNetworkParams.extraData.format == AdFormat.NATIVE) {
            extractNativeCacheId()
        } else (metaDataExtractor?.data as? String)?.let { configResponse ->
            CacheIdExtractor.matchConfigRegex(
                networkConfig?.getAdUuidRegexList(), configResponse
            )
        }
    }


    fun loadNetworkConfig() {
        networkConfig = when (val config = AdapterManager.getInstance().getAdapter(
            adNetworkParams.extraData.sdk,
            adNetworkParams.extraData.format
        )) {
            is PlayerConfigProvider -> config.getAdDataConfig()
            else -> null
        }
    }

    fun hasBidData(): Boolean {
        return PrebidObjectProvider.getPrebidObjectFromParams(adNetworkParams) != null
    }

    fun getPrebidData(): ArrayMap<Any?, Any?> {
        val prebidObject = PrebidObjectProvider.getPrebidObjectFromParams(adNetworkParams)
        prebidObject?.let {
            // Tries the map holding hb_cache_id first, then hb_uuid, and falls back to an empty
            // map so callers never receive null.
            return findPrebidMap(it, "hb_cache_id")
                ?: findPrebidMap(it, "hb_uuid")
                ?: ArrayMap()
        }
        return ArrayMap()
    }

    fun findPrebidMap(prebidData: Any, key: String): ArrayMap<Any?, Any?>? {
        // The search locates a string value. Its parent container is taken as the key map, and the
        // result is null when that parent is not an ArrayMap.
        @Suppress("UNCHECKED_CAST")
        return ExtractionHelper.findString(
            AdObjectType.PREBID_OBJECT,
            prebidData,
            key,
            networkConfig?.getPUuidConfig()?.md
        )?.parent as? ArrayMap<Any?, Any?>
    }

    fun createAdContent(prebidUUID: String): AdapterFactory? {
        return when (adNetworkParams.extraData.format) {
            AdFormat.BANNER -> BannerAdContent(prebidUUID)
            AdFormat.INTERSTITIAL -> InterstitialAdContent(prebidUUID)
            AdFormat.REWARDED -> BidderAdFactory(prebidUUID)
            AdFormat.NATIVE -> NativeAdContent(InAppBiddingAdapter(), prebidUUID)
            else -> null
        }
    }

    fun extractNativeCacheId(): String? {
        // Only the first match whose value starts with http is used, and the cache id is read from
        // that URL's parameters. If the key isn't among them, the whole value is searched instead.
        val value = ExtractionHelper.findAllMatches(
            AdObjectType.GAM_PREBID_NATIVE_STRING,
            adNetworkParams.ad,
            "hb_cache_id",
            null,
            networkConfig?.getAdDataConfig()?.md
        )?.firstOrNull { it.value.startsWith("http") }?.value
            ?: return null
        val urlParams = CacheIdExtractor.findValueByKey("hb_cache_id", value) ?: value
        // Regexes are tried in config order, and the first match of the first regex that matches
        // returns immediately.
        networkConfig?.getAdUuidRegexList()?.forEach { regex ->

            Regex(regex.reg).findAll(urlParams).toList().firstOrNull()?.value
                ?.let { return it }
        }
        return null
    }
}
