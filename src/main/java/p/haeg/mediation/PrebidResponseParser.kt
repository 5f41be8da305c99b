/*
 * Finds the bid for one impression in a fetched OpenRTB-style Prebid response. handleAdResponse
 * fetches and parses the response, and processSeatBids walks each seat's bids through
 * findBidByImpId. The matching bid's crid is stored in rawResponse and its adm is passed to
 * parseAdResponse.
 */
package p.haeg.mediation

import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class PrebidResponseParser(adNetworkParams: AdSession) : PrebidMetaDataExtractor(adNetworkParams)  {

    @Throws(JSONException::class)
    fun handleAdResponse(adView: WeakReference<Any?>, uuid: String) {
        // Fetches only when the Prebid networking class is present and either the data type is
        // still UNKNOWN or rawResponse is blank.
        if (ClassAvailability.isClassPresent("org.prebid.mobile.rendering.networking.BaseNetworkTask") &&
            (adDataType == AdDataType.UNKNOWN || rawResponse.isBlank())
        ) {
            // A malformed response string makes JSONObject throw JSONException, and the exception
            // reaches the caller.
            fetchUrlString(adView)?.let { responseString ->
                val rootObject = JSONObject(responseString)
                // Access seatbid
                processSeatBids(rootObject, uuid)
            }
        }
    }

    /**
     * Stops at the first seat whose bids contain the impression id; a missing seatbid array ends
     * the search, a seat without a bid array is skipped.
     */
    fun processSeatBids(rootObject: JSONObject, uuid: String) {
        with(rootObject.optJSONArray("seatbid") ?: return) {
            repeat(length()) {
                val bids: JSONArray = optJSONObject(it)?.optJSONArray("bid") ?: return@repeat
                findBidByImpId(bids, uuid)?.let {
                    return
                }
            }
        }
    }

    fun findBidByImpId(bidArray: JSONArray, uuid: String): JSONObject? {
        with(bidArray) {
            repeat(length()) {
                // Entries that are not JSON objects are skipped.
                val bidItem = optJSONObject(it) ?: return@repeat
                if (uuid == bidItem.optString("impid")) {
                    // optString gives "" for a missing crid. Even a non-blank crid does not stop
                    // later fetches while adDataType stays UNKNOWN.
                    rawResponse = bidItem.optString("crid")

                    parseAdResponse(bidItem.optString("adm"))
                    return bidItem
                }
            }
        }
        return null
    }
}
