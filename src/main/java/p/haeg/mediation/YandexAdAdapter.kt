package p.haeg.mediation

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class YandexAdAdapter(
    ad: Any,
    private val adFormat: AdFormat,
    private val extraData: AdInstance,
    private val extractor: AdDataSource<Any?>,
) : BaseAdPresenter(), AdAdapterContract {

    init {
        // Held weakly; after release or collection onAdLoaded does nothing.
        setAdReference(WeakReference(ad))
    }

    override fun getCreativeIdFromData(objectToSearch: Any?): String {
        // An empty extractor id falls back to the mediator lookup, and to "" when that is null
        // too.
        return extractor.adUnitId.ifEmpty {
            extraData.getCreativeId(mediatorSdk, adNetworkSdk) ?: ""
        }
    }

    override fun releaseExtractor() {
        extractor.release()
    }

    override val metaDataExtractor: AdContainer<Any?>
        get() = extractor

    override val nativeFormatClass: AdEventListener
        get() = extractor.sdkType

    override val dataString: String?
        get() = when (val data = extractor.data) {
            is String -> data
            else -> null
        }

    override fun getAdLoaderState(): CreativeType2 {
        return extractor.adType
    }

    override val emptyString: String
        get() = ""

    override val creativeId: String
        get() = extraData.sourceName

    override val adUnitId: String
        get() = extraData.adUnitId

    override val containerView: ViewGroup?
        get() = when (val adView = extraData.ad) {
            is ViewGroup -> adView
            else -> null
        }

    override val infoString: String?
        get() = when (val data = extractor.data) {
            is String -> data
            else -> null
        }

    override val adNetworkSdk: AdSdk
        get() = AdSdk.YANDEX

    override val adSize: AdSize
        get() = AdSize(adFormat)

    override val mediatorSdk: AdSdk
        get() = extraData.mediatorSdk

    override fun onAdLoaded(data: Any?) {
        getAdReference()?.let {
            extractor.extractData(it)
        }
    }

    override fun releaseResources() {
        // Clearing and nulling the reference first means a late onAdLoaded cannot feed the
        // extractor after reset.
        getAdReference()?.clear()
        setAdReference(null)
        extraData.reset()
        extractor.clearData()
    }
}
