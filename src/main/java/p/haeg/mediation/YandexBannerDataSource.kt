/*
 * Banner data source that keeps one string taken from a Yandex AdResponse, using the key and
 * lookup path from the banner config.
 */
package p.haeg.mediation

import com.monetization.ads.base.AdResponse
import java.lang.ref.WeakReference

internal class YandexBannerDataSource(private val config: PrebidBannerParams?) :
    AdDataSource<Any>() {
    override var adUnitId: String = ""
    override val sdkType: AdEventListener?
        get() = null

    override fun track() {
    }

    override val adType: CreativeType
        get() = CreativeType.UNKNOWN

    private var responseData: String? = null

    override fun getData(): String? = responseData

    /**
     * Leaves the previous data unchanged when the reference is cleared, is not an AdResponse, or
     * no data config exists.
     */
    override fun setAdRef(adView: WeakReference<Any>) {
        (adView.get() as? AdResponse)?.let { response ->
            config?.dataConfig?.let {
                responseData =
                    ExtractionHelper.findString(AdObjectType.YANDEX_BANNER_DATA, response, it.key, it.md)?.value

            }
        }
    }

    override fun clearData() {
        responseData = null
    }
}
