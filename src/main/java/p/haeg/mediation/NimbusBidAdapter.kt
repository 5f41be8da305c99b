/*
 * Decides whether a Nimbus bid won the ad shown through GAM and, for banners only, supplies a
 * NimbusBannerAdapter. resolveAdContent requires a Nimbus response whose auction id equals the one
 * pulled from the container's text. extractAuctionId slices the text at the configured key, takes
 * the first regex match and strips the key from it.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class NimbusBidAdapter(private val adNetworkParams: AdSession) :
    AdContentResolver {

    fun hasAuctionResponse(): Boolean {
        return NimbusResponseProvider.fromAdNetworkParams(adNetworkParams) != null
    }

    fun extractAuctionId(metaDataExtractor: AdContainer<*>?): String? {
        val config = AdapterManager.getInstance().getAdapter(
            AdSdk.GAM,
            adNetworkParams.extraData.format
        ) as? BaseGAMAdConfig
        // Only string data is parsed; any other container data gives null.
        val txt = metaDataExtractor?.getData() as? String ?: return null
        return config?.inAppBiddingAuctionID?.let { bidJsonParserConfig ->
            val bidId = sliceIdAt(
                bidJsonParserConfig.key,
                txt,
                bidJsonParserConfig.ml.toInt()
            )
            // With key "id=", the slice "id=42&x" and a pattern matching "id=\d+", the first match
            // "id=42" becomes "42".
            bidId?.let { Regex(bidJsonParserConfig.reg).findAll(it).toList().firstOrNull() }?.value?.replace(
                bidJsonParserConfig.key, ""
            )
        }
    }

    fun isAuctionValid(metaDataExtractor: AdContainer<*>?): Boolean {
        return try {
            val auctionId =
                NimbusResponseProvider.fromAdNetworkParams(adNetworkParams)?.bid?.auction_id
            // A missing or blank id is invalid, so a null extraction can never match a null
            // response id.
            if (auctionId.isNullOrBlank()) return false
            auctionId == extractAuctionId(metaDataExtractor)
        } catch (e: Exception) {
            // Any exception during the comparison counts as an invalid auction.
            MibeFenLogger.ignoreError(e)
            return false
        }
    }

    override fun resolveAdContent(metaDataExtractor: AdContainer<*>?): AdapterFactory? {
        return if (hasAuctionResponse() && isAuctionValid(metaDataExtractor)) {
            // Formats other than BANNER give null even when the auction matches.
            when (adNetworkParams.extraData.format) {

                AdFormat.BANNER -> NimbusBannerAdapter()
                else -> {
                    null
                }
            }
        } else null
    }

    // the id starts at the key and spans idLength characters
    fun sliceIdAt(key: String, data: String, idLength: Int): String? {
        // For example, key "id:", data "x id:abc" and length 6 give "id:abc". A slice running past
        // the end of the data stops at the end.
        val index = data.indexOf(key)
        // When the key is absent the method returns null instead of a slice.
        if (index >= 0) {
            return data.substring(index, minOf(idLength + index, data.length))
        }
        return null
    }
}
