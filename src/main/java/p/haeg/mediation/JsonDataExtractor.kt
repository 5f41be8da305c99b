/*
 * Pulls one string value out of an ad object by building a payload from the ad data config. It
 * stores the value so getData can return it.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class JsonDataExtractor(
    private val adDataConfig: BaseGAMAdConfig?,
    private val mediationSdk: AdSdk,
    private val adFormat: AdFormat,
    private val refId: AdObjectType
) :
    AdContainer<Any> {

    private var data: String? = null
    override fun setAdRef(adView: WeakReference<Any?>) {
        // Once a non-blank value is held, later calls do nothing. A null or blank value is tried
        // again on the next call.
        if (!data.isNullOrBlank()) return
        val ad = adView.get()
        // A released ad reference or a null config leaves data unchanged.
        if (ad != null && adDataConfig != null) {
            val jsonConfig = adDataConfig.getDataConfig()
            jsonConfig?.let { config ->
                val cidInfo = AdPayloadBuilder.build(
                    refId,
                    ad,
                    config.getMe(),
                    config.getKeys(),
                    config.getActualMd(mediationSdk, adFormat)
                )
                // The key comes from the config, and a null payload leaves data null.
                data = cidInfo?.optString(config.getValue())
            }
        }
    }

    override fun getData(): String? {
        return data
    }

    override fun track() {
    }


}
