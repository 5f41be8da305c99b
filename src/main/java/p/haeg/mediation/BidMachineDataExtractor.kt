/*
 * Reads a BidMachine ad once: the first setAdRef that yields a non-blank auction creative id fixes
 * adUnitId. A creative id found by searching the ad with the configured key backs fallbackKey, and
 * adType starts as MRAID, becoming VIDEO for video auctions.
 */
package p.haeg.mediation

import io.bidmachine.BidMachineAd
import io.bidmachine.CreativeFormat
import java.lang.ref.WeakReference

class BidMachineDataExtractor(
    private val config: NetworkConfigParser
) : AdDataSource<Any>() {

    private var auctionCreativeId: String = ""
    var creativeId: String? = null
    private var adStatus: CreativeType = CreativeType.MRAID

    override fun getData(): Nothing? = null

    override fun track() {
    }

    override val adType: CreativeType get() = adStatus

    override val adUnitId: String get() = auctionCreativeId

    override val fallbackKey: String? get() = creativeId

    override fun clearData() {
        creativeId = null
    }

    override fun setAdRef(adView: WeakReference<Any>) {
        // Once an auction id is stored later calls do nothing, while a blank id lets extraction
        // run again.
        if (auctionCreativeId.isNotBlank()) return
        if (!ClassAvailability.isClassPresent("io.bidmachine.BidMachineAd")) return

        // A collected view or one that is not a BidMachine ad ends the call with no state changed.
        val bm = adView.get() as? BidMachineAd<*, *, *, *, *, *> ?: return
        updateAdStatus(bm)
        // A missing auction result stores an empty id, so the next call retries.
        auctionCreativeId = bm.auctionResult?.creativeId ?: ""

        // When the search finds a match, its parent is read as a map and the key's value stored; a
        // non-map parent or non-string value sets creativeId to null, while no match leaves it
        // unchanged.
        ExtractionHelper.findString(
            AdObjectType.BID_MACHINE_DATA_OBJECT,
            bm,
            config.data.key,
            config.data.md
        )?.parent?.let { map ->
            creativeId = (map as? Map<*, *>)?.get(config.data.key) as? String

        }
    }

    private fun updateAdStatus(bm: BidMachineAd<*, *, *, *, *, *>) {
        if (!ClassAvailability.isClassPresent("io.bidmachine.CreativeFormat")) return
        // Other formats leave the status as it was, MRAID by default.
        if (bm.auctionResult?.creativeFormat == CreativeFormat.Video) {
            adStatus = CreativeType.VIDEO
        }
    }
}
