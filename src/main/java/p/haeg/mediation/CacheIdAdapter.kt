/*
 * Reads the Prebid cache id from the ad once, when the object is built. It passes that id to
 * handlePrebidAdView whenever an ad view reference is set.
 */
package p.haeg.mediation

import android.util.ArrayMap
import java.lang.ref.WeakReference

internal class CacheIdAdapter(
    adNetworkParams: AdSession,
    private val reflectionId: AdObjectType
) :
    PrebidBidParser(adNetworkParams) {

    private var cacheId: String? = null

    init {
        try {
            loadCacheId()
        } catch (e: Exception) {
            // A failed lookup is logged and leaves cacheId null, which setAdRef turns into an
            // empty string.
            MibeFenLogger.ignoreError(e)
        }
    }

    override fun setAdRef(adView: WeakReference<Any?>) {
        try {
            handlePrebidAdView(adView, cacheId.orEmpty())
        } catch (_: Exception) {
        }
    }

    fun loadCacheId() {
        // Finds the node for "hb_cache_id", takes its parent map and reads the String under that
        // key. For example, a parent ArrayMap holding "hb_cache_id" → "abc" gives "abc". A missing
        // ad, node or parent, or a parent that is not an ArrayMap, gives null.
        cacheId = adnetworkParams.ad?.let {
            ExtractionHelper.findString(
                reflectionId,
                it,
                CACHE_ID_KEY,
                prebidConfig?.getAdUuidConfig()?.getMd()
            )?.getParent()
        }?.let { parent ->
            (parent as? ArrayMap<*, *>)?.get(CACHE_ID_KEY) as? String
        }
    }

    companion object {
        private const val CACHE_ID_KEY = "hb_cache_id"
    }
}
