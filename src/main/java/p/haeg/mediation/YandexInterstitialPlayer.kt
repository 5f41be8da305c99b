package p.haeg.mediation

import com.monetization.ads.base.AdResponse
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads a Yandex interstitial's served data: the JSON text found in its AdResponse under the
 * config's "data" key; its "id" is the creative id.
 */
internal class YandexInterstitialPlayer(private val config: InterstitialDataConfig?) : AdDataSource<Any>() {
    private var adData: JSONObject? = null

    override val adUnitId: String get() = adData?.optString("id").orEmpty()

    override val adType: CreativeType get() = CreativeType.NORMAL

    override val sdkType: AdEventListener get() = AdEventListener.INTERSTITIAL_AD_JSON

    override fun getData(): JSONObject? = adData

    override fun clearData() {
        adData = null
    }

    override fun track() {}

    override fun setAdRef(adView: WeakReference<Any>) {
        val response = adView.get() as? AdResponse ?: return
        val dataConfig = config?.dataConfig ?: return
        val text = ExtractionHelper.findString(AdObjectType.YANDEX_INTERSTITIAL_OBJECT, response, dataConfig.key, dataConfig.md)?.value ?: return
        try {
            adData = JSONObject(text)
        } catch (_: JSONException) {
        }
    }
}
