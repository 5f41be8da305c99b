/*
 * Pulls a creative ID out of an ad object. setAdRef builds a JSON payload from the referenced
 * object using the remote cid config, then stores info.metadata.raw_ad_creative_id in creativeId.
 * adUnitId exposes that value. The track, clearData and getData hooks do nothing.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

internal class CreativeIdResolver(
    private val adFormat: AdFormat,
    private val config: RemoteConfigHolder,
    private val cidReflectionId: AdObjectType
) : AdDataSource<Any>() {
    var creativeId: String? = null

    override val adType = CreativeType.UNKNOWN

    override fun track() {}

    override fun setAdRef(adView: WeakReference<Any?>) {
        // The payload settings come from the cid config. Its metadata is selected using this
        // resolver's adFormat.
        val refJsonConfig = config.cidConfig

        val jsonObject = AdPayloadBuilder.build(
            cidReflectionId,
            adView.get(),
            refJsonConfig.getMe(),
            refJsonConfig.getKeys(),
            refJsonConfig.getActualMd(AdSdk.ADCOLONY, adFormat)
        )

        // If info or metadata is missing, creativeId keeps its previous value. If metadata exists
        // but lacks the key, optString returns "" and that empty string is stored.
        jsonObject?.optJSONObject("info")
            ?.optJSONObject("metadata")
            ?.let { creativeId = it.optString("raw_ad_creative_id") }
    }

    /**
     * Falls back to an empty string until an ID has been found.
     */
    override val adUnitId: String
        get() = creativeId ?: ""

    override val sdkType: AdEventListener?
        get() = null
    /**
     * Method that could be used, in case it is needed to clean data of implementer [WeakReference]
     */
    override fun clearData() {}

    override fun getData(): Void? {
        return null
    }
}
