/*
 * Collects data about a BidMachine native ad. The network config is loaded at construction and
 * again on each track call. setAdRef reads the creative id, the video flag and a JSON map found
 * through the configured key. Once a creative id is stored, later setAdRef calls do nothing until
 * clearData resets the state.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.gson.Gson
import io.bidmachine.nativead.NativeAd
import java.lang.ref.WeakReference
import org.json.JSONObject

class BidMachineNativeAdapter : AdDataSource<Any>() {

    private var configProvider: NetworkConfigParser? = null
    private var data: JSONObject? = null
    private var creativeId = ""
    private var mediaType = CreativeType.NORMAL

    init {
        loadConfig()
    }

    override fun setAdRef(adRef: WeakReference<Any>) {
        // The first ad with a creative id wins, and later references are ignored.
        if (creativeId.isNotBlank()) {
            return
        }

        // Keeps the NativeAd cast below from running when the BidMachine class is not on the
        // classpath.
        if (!ClassAvailability.isClassPresent("io.bidmachine.nativead.NativeAd")) {
            return
        }

        val adRef = (adRef.get() as? NativeAd) ?: return
        // An ad without an auction result stores "", so the guard above still lets a later call
        // fill the data.
        creativeId = adRef.auctionResult?.creativeId ?: ""
        if (adRef.hasVideo()) {
            mediaType = CreativeType.VIDEO
        }

        // With no config loaded, data keeps its previous value.
        configProvider?.data?.let { info ->
            val mappedInfo = ExtractionHelper.findString(AdObjectType.BID_MACHINE_DATA_OBJECT, adRef, info.key, info.md)?.parent as? Map<*, *>
            // A missing map leaves data unset.
            data = mappedInfo?.let { JSONObject(Gson().toJson(it).toString()) }
        }
    }

    override val adUnitId: String
        get() = creativeId

    override val sdkType: AdEventListener
        get() = AdEventListener.NATIVE_AD

    override fun clearData() {
        // mediaType is reset along with the data and creativeId.
        data = null
        creativeId = ""
        mediaType = CreativeType.NORMAL
    }

    override fun getData(): JSONObject? {
        return data
    }

    fun loadConfig() {
        configProvider = AdapterManager.getInstance().getAdapter(AdSdk.BID_MACHINE, AdFormat.NATIVE) as? NetworkConfigParser
    }

    override val adType: CreativeType
        get() = mediaType


    override fun track() {
        // Reloads the config so a later setAdRef uses what AdapterManager currently holds.
        loadConfig()
    }
}
