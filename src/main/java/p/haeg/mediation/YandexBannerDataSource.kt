package p.haeg.mediation

import com.monetization.ads.base.AdResponse
import java.lang.ref.WeakReference

/**
 * Holds data read from a Yandex AdResponse; tracking is a no-op.
 */
internal class YandexBannerDataSource(private val config: PrebidBannerParams?) :
    AdDataSource<Any>() {
    override var adUnitId: String = ""
    override val sdkType: Nothing?
        get() = null

    override fun track() {
    }

    override val adType: CreativeType2
        get() = CreativeType2.UNKNOWN

    private var responseData: String? = null

    override val data: String?
        get() = responseData

    /**
     * Anything other than an AdResponse, or a missing banner config, leaves the previous data
     * unchanged.
     */
    override fun setAdRef(adView: WeakReference<Any>) {
        (adView.get() as? AdResponse)?.let { response ->
            config?.bannerDataConfig?.let {
                responseData =
                    ExtractionHelper.getString(AdObjectType.YANDEX_BANNER_DATA, response, it.key, it.md)?.`object`
            }
        }
    }

    override fun clearData() {
        responseData = null
    }
}
