package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Reads a Bigo ad's served data: the JSON text found in the ad object under the config's "data"
 * key, within its depth; the creative id is that JSON's field named by the data config's "reg".
 */
internal class AdDataHandler(
    private val adFormat: AdFormat,
    private val config: AdNetworkConfigHolder,
    private val dataType: AdObjectType,
) : AdDataSource<Any>() {
    private var adData: JSONObject? = null
    private var creativeId = ""

    override val adUnitId: String get() = creativeId

    override val adType: CreativeType get() = CreativeType.NORMAL

    override val sdkType: AdEventListener
        get() = when (adFormat) {
            AdFormat.BANNER -> AdEventListener.NATIVE_BANNER_AD
            AdFormat.INTERSTITIAL -> AdEventListener.INTERSTITIAL_AD_JSON
            else -> AdEventListener.REWARDED_AD_JSON
        }

    override fun getData(): JSONObject? = adData

    override fun clearData() {
        adData = null
    }

    override fun track() {}

    override fun setAdRef(adView: WeakReference<Any>) {
        val ad = adView.get() ?: return
        val dataConfig = config.getDataConfig()
        val text = ExtractionHelper.findString(dataType, ad, dataConfig.key, dataConfig.md)?.value ?: return
        try {
            adData = JSONObject(text).also { json ->
                dataConfig.reg?.let { creativeId = json.optString(it) }
            }
        } catch (_: JSONException) {
        }
    }
}
