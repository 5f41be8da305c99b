package p.haeg.mediation

import java.lang.ref.WeakReference

/**
 * The creative data of a native ad (AdMob or MAX) won by a Prebid bid: the bid's cache id is read
 * from the native ad's targeting where [dataType] says, and the matching bid's markup (the static
 * native JSON) is taken from the Prebid response.
 */
internal class PrebidNativeStaticAdJsonExtractor(
    adNetworkParams: AdSession,
    private val dataType: AdObjectType,
) : PrebidBidParser(adNetworkParams) {

    override fun setAdRef(adView: WeakReference<Any?>) {
        try {
            val ad = adView.get() ?: return
            val targeting = ExtractionHelper.findString(
                dataType, ad, CACHE_ID_KEY, prebidConfig?.getPUuidConfig()?.md
            )?.parent as? Map<*, *>
            val cacheId = targeting?.get(CACHE_ID_KEY) as? String ?: return
            handlePrebidAdView(WeakReference(PrebidObjectProvider.getPrebidObjectFromParams(adnetworkParams)), cacheId)
        } catch (e: Exception) {
            MibeFenLogger.ignoreError(e)
        }
    }

    private companion object {
        const val CACHE_ID_KEY = "hb_cache_id"
    }
}
