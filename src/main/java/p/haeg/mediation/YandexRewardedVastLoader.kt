/*
 * Extracts a base64-encoded VAST document from a Yandex AdResponse and exposes it as this source's
 * data. setAdRef pulls the raw JSON string from the response with ExtractionHelper. parseVast then
 * walks a path, described entirely by config fields, down to the encoded payload. clearData drops
 * the VAST but keeps the ad id.
 */
package p.haeg.mediation

import android.util.Base64
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.monetization.ads.base.AdResponse
import java.lang.ref.WeakReference
import java.nio.charset.StandardCharsets
import org.json.JSONObject

class YandexRewardedVastLoader(
    private val config: RewardedAdDataConfig?,
) : AdDataSource<Any>() {

    private var vastData: String? = null
    override fun getData(): String? = vastData

    override val adType: CreativeType = CreativeType.VIDEO

    private var adId: String = ""
    override val adUnitId: String get() = adId

    override val sdkType: AdEventListener? = null

    override fun setAdRef(adView: WeakReference<Any>) {
        // Returns silently if the reference was cleared or does not hold an AdResponse.
        val adResponse = adView.get() as? AdResponse ?: return
        config?.dataConfig?.let {
            val rawData =
                ExtractionHelper.findString(
                    AdObjectType.YANDEX_REWARDED_DATA, adResponse, it.key, it.md
                )?.value

            if (rawData != null) {
                parseVast(rawData, it)
            }
        }
    }

    override fun track() {
        // empty
    }

    override fun clearData() {
        vastData = null
    }

    private fun parseVast(data: String, refConfig: RefStringConfigAdNetworksDetails) {
        try {
            val internalData = config?.internalData ?: return
            // Both config strings are "key:value" pairs; without a colon, get(1) throws and the
            // catch leaves vastData as it was.
            val cidPath = internalData.reg?.split(":")
            val cidRegKey = cidPath?.get(0) ?: ""
            val cidRegValue = cidPath?.get(1) ?: ""
            val rawCidRegKey =
                internalData.rawCidRawData?.split(":")?.get(0) ?: ""
            val rawCidRawDataKey =
                internalData.rawCidRawData?.split(":")?.get(1) ?: ""

            val jsonObj = JSONObject(data)
            var adsBlock = jsonObj.optJSONObject(refConfig.reg)
            val adsArray = adsBlock?.optJSONArray(refConfig.key)
            // refConfig.ml is an array index; an index out of range yields null and an empty adId.
            val firstAdObj = adsArray?.optJSONObject(refConfig.ml)
            adId = firstAdObj?.optString("id") ?: ""

            val adDataArray = firstAdObj?.optJSONArray(refConfig.rawCidRawData)
            if (adDataArray != null) {
                for (i in 0 until adDataArray.length()) {
                    val cidData = adDataArray.optJSONObject(i)
                    // Example: with reg "A:B" and rawCidRawData "C:D", an entry whose field C
                    // equals A yields entry.D.B.<internalData.key>, base64-decoded as UTF-8; if
                    // several entries match, the last one wins.
                    if (cidData?.optString(rawCidRegKey) == cidRegKey) {
                        val vastCdata = cidData?.optJSONObject(rawCidRawDataKey)
                        val vastData = vastCdata?.optJSONObject(cidRegValue)
                        val vastJson = vastData?.optString(internalData.key)
                        val xmlVast = vastJson?.let {
                            Base64.decode(it, Base64.DEFAULT)
                        }
                        // A missing step makes xmlVast null, so the !! throws and the catch skips
                        // the remaining entries.
                        this.vastData = String(xmlVast!!, StandardCharsets.UTF_8)
                    }
                }
            }
        } catch (e: Exception) {
            MibeFenLogger.ignoreError(e)
        }
    }
}
