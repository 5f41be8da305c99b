package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * AdColonyCreativeInfo is responsible for extracting creative ID information from AdColony ad objects using reflection.
 * The class handles both video and non-video ads, providing ad type and unit ID information.
 *
 * @property reflectionId The type identifier for reflection operations
 * @property config Remote configuration holder containing AdColony-specific settings
 */
internal class AdColonyCreativeInfo(
    private val reflectionId: AdObjectType,
    private val config: RemoteConfigHolder
) : AdDataSource<Any>() {
    private var data: String? = null
    private var creativeId = ""
    override val sdkType: Nothing?
        get() = null
    private var isVideo: Boolean = false
    override val adType: CreativeType
        get() = if (isVideo) CreativeType.VIDEO else CreativeType.NORMAL

    override fun track() {
    }

    override val adUnitId: String
        get() = creativeId

    override fun getData(): String? {
        return data
    }

    override fun clearData() {
        data = null
    }

    override fun setAdRef(adView: WeakReference<Any?>) {
        val ad = adView.get() ?: return
        // Extraction reruns on every call until a non-blank creative id and data are both set;
        // data is never assigned here, so it stays null.
        if (creativeId.isBlank() || data == null) {
            val obj = config
            val payload = AdPayloadBuilder.build(
                reflectionId,
                ad,
                obj.cidConfig.getMe(),
                obj.cidConfig.getKeys(),
                obj.cidConfig
                    .getActualMd(AdSdk.ADCOLONY, AdFormat.REWARDED)
            )
            // Reads info.metadata.raw_ad_creative_id; a missing key yields an empty id, so a later
            // call retries.
            payload?.optJSONObject(CID_INFO_KEY)?.optJSONObject("metadata")?.let { json ->
                val id = json.optString("raw_ad_creative_id", "")
                creativeId = id
            }
        }
    }


    companion object {
        private const val CID_INFO_KEY = "info"
    }
}
