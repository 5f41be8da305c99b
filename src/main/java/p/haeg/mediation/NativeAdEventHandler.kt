package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Reads a Pangle native ad's served data: the JSON the native config's "j_data" names; its creative
 * id is that JSON's field named by the config's "crid" key.
 */
internal class NativeAdEventHandler : AdDataSource<Any>() {
    private var adData: JSONObject? = null

    override val adUnitId: String
        get() = nativeConfig()?.creativeId?.key?.let { adData?.optString(it) }.orEmpty()

    override val adType: CreativeType get() = CreativeType.NORMAL

    override fun getData(): JSONObject? = adData

    override fun clearData() {
        adData = null
    }

    override fun track() {}

    override fun setAdRef(adView: WeakReference<Any>) {
        adData = NativeAdTracker().toJson(adView.get())
    }

    private fun nativeConfig() = AdapterManager.getInstance().getAdapter(AdSdk.PANGLE, AdFormat.NATIVE) as? PangleNativeConfig
}
