/*
 * Finds the bid for a given uuid in a Prebid server response fetched from an ad view, then records
 * that bid's creative id and markup. handlePrebidAdView fetches and parses the JSON, and
 * parseSeatBids walks the seats in order. findBidByUuid walks each seat's bids, and selectBid
 * stores crid in rawResponse and hands adm to parseAdResponse. The scan stops at the first match.
 */
package p.haeg.mediation

import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal abstract class PrebidBidParser(adnetworkParams: AdSession) : PrebidMetaDataExtractor(
    adnetworkParams
) {

    @Throws(JSONException::class)
    protected fun handlePrebidAdView(adView: WeakReference<Any?>, uuid: String) {
        // The lookup runs only when the Prebid rendering classes are present and nothing has been
        // captured yet, meaning the data type is unknown or rawResponse is blank. A malformed
        // fetched string throws JSONException to the caller.
        if (ClassAvailability.isClassPresent("org.prebid.mobile.rendering.networking.BaseNetworkTask") && (adDataType == AdDataType.UNKNOWN || rawResponse.isBlank())) {
            fetchUrlString(adView)?.let { jsonString ->
                val json = JSONObject(jsonString)
                parseSeatBids(json, uuid)
            }
        }
    }

    private fun hasTargetingKeys(targeting: JSONObject?): Boolean {
        if (targeting == null) return false
        return try {
            val pb = targeting.optString("hb_pb")
            val bidder = targeting.optString("hb_bidder")
            val cacheId = targeting.optString("hb_cache_id")
            // A targeting object qualifies only when hb_pb, hb_bidder and hb_cache_id are all
            // non-blank. optString gives a blank result for an absent key, so a missing key fails
            // the check.
            !pb.isNullOrBlank() && !bidder.isNullOrBlank() && !cacheId.isNullOrBlank()
        } catch (e: Exception) {
            MibeFenLogger.ignoreError(e)
            false
        }
    }

    private fun parseSeatBids(json: JSONObject, uuid: String) {
        val seatbidArray = json.optJSONArray("seatbid") ?: return
        for (i in 0 until seatbidArray.length()) {
            val seat = seatbidArray.optJSONObject(i) ?: continue
            // A seat without a "bid" array is skipped, and the scan goes on to the next seat.
            val bidArray = seat.optJSONArray("bid") ?: continue
            if (findBidByUuid(bidArray, uuid) != null) break
        }
    }

    private fun findBidByUuid(bidArray: JSONArray, uuid: String): JSONObject? {
        for (i in 0 until bidArray.length()) {
            val bidItem = bidArray.optJSONObject(i) ?: continue
            val ext = bidItem.optJSONObject("ext")
            val prebid = ext?.optJSONObject("prebid")
            val targeting = prebid?.optJSONObject("targeting")

            // When the uuid is blank, the first bid that carries all three targeting keys is
            // taken. For example, if seat 0's bid lacks hb_cache_id and seat 1's bid has all three
            // keys, the seat 1 bid is selected.
            if (uuid.isBlank() && hasTargetingKeys(targeting)) {
                return selectBid(bidItem)
            }
            val cacheId = targeting?.optString("hb_cache_id")
            val uuidValue = targeting?.optString("hb_uuid")
            // Otherwise a bid matches when the uuid equals either its cache id or its hb_uuid (a
            // blank uuid never matches a missing key).
            if (uuid.isNotBlank() && (uuid == cacheId || uuid == uuidValue)) {
                return selectBid(bidItem)
            }
        }
        return null
    }

    private fun selectBid(bidItem: JSONObject): JSONObject {
        val creativeId = bidItem.optString("crid")
        rawResponse = creativeId
        val adm = bidItem.optString("adm")
        parseAdResponse(adm)
        return bidItem
    }

}
