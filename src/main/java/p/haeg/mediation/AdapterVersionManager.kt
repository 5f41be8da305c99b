/*
 * Keeps a registry of ad-network version trackers keyed by AdSdk and answers per-network queries
 * from two stored JSON configs. applyConfig clears the previous state, stores the configs,
 * registers every tracker that reports itself available, and then runs the mismatch report and
 * optional logging. Queries look values up by each AdSdk's lowerCaseName and fall back to false,
 * null or "0.0.0" when nothing is stored. Setting a listener runs the mismatch report at once over
 * whatever adapters are registered at that moment.
 */
package p.haeg.mediation

import com.mibefen.sdk.adapter.AdapterMismatchListener
import com.mibefen.sdk.configuration.model.AdapterStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import java.util.TreeMap
import org.json.JSONArray
import org.json.JSONObject

internal object AdapterVersionManager {

    private var supportedVersionsConfig: JSONObject? = null
    private var enabledNetworksConfig: JSONObject? = null
    private var mismatchListener: AdapterMismatchListener? = null
    /**
     * TreeMap keeps entries ordered by AdSdk, so the printed list and the mismatch map come out in
     * a stable key order.
     */
    private val adapters = TreeMap<AdSdk, AdapterVersionTracker>()

    fun applyConfig(
        supportedAdNetworkVersionConfig: JSONObject?,
        enabledAdNetworksConfig: JSONObject?,
        needToPrint: Boolean
    ) {
        // reset also clears mismatchListener, so the listener is null by the time
        // checkVersionsAndPrint runs at the end of this method.
        reset()
        supportedVersionsConfig = supportedAdNetworkVersionConfig
        enabledNetworksConfig = enabledAdNetworksConfig
        registerAdapters()
        // isReleaseBuild is true only when the debug flag is exactly false, so a missing SDK
        // config still lets the check and print run.
        if (isReleaseBuild() && !isMediationIntegrated()) return
        checkVersionsAndPrint(needToPrint)
    }

    fun registerAdapters() {
        // If two available trackers reported the same AdSdk, associateBy would keep the later one
        // in this list.
        val adNetworkVersionTrackers = listOf<AdapterVersionTracker>(
            AppLovinAdapter(),
            BidMachineAdapter(),
            FyberAdapter(),
            AppodealAdapter(),
            BigoAdapter(),
            ChartboostAdapter(),
            GamNetworkAdapter(),
            InMobiAdNetwork(),
            IronSourceSdkInfo(),
            MintegralAdapter(),
            MyTargetSdkInfo(),
            NimbusSdkInfo(),
            UnityAdapter(),
            VungleAdNetworkInfo(),
            YandexSdkInfo()
        ).filter { it.isAvailable() }.associateBy { it.getAdSdk() }

        // putAll merges into the existing map and does not clear it, so this relies on reset
        // having run first to drop trackers that are no longer available.
        adapters.putAll(adNetworkVersionTrackers)
    }

    fun getAdapters(): TreeMap<AdSdk, AdapterVersionTracker> {
        // Returns the live map rather than a copy, so changes a caller makes show up in every
        // later lookup here.
        return adapters
    }

    fun isAdNetworkEnabled(adSdk: AdSdk): Boolean {
        // A missing config, a missing key or a non-boolean value all yield false.
        return enabledNetworksConfig?.optBoolean(adSdk.lowerCaseName, false) ?: false
    }

    fun isMediationIntegrated(): Boolean {
        val mediationConfig = MibeFen.useAsDirectMediation()
        return mediationConfig?.isMediationIntegrated() ?: false
    }

    fun reset() {
        mismatchListener = null
        supportedVersionsConfig = null
        adapters.clear()
    }

    fun getSupportedVersions(adSdk: AdSdk): JSONArray? {
        return supportedVersionsConfig?.optJSONArray(adSdk.lowerCaseName)
    }

    fun isReleaseBuild(): Boolean {
        return MibeFenSdkManager.config?.getSdkDebug()?.isDebug == false
    }

    fun getAdapterVersion(adSdk: AdSdk): String {
        return adapters[adSdk]?.adapterVersion ?: "0.0.0"
    }

    fun getVersionFromField(clazz: Class<*>, fieldNameOfVersion: String): String {
        return ExtractionHelper.readStaticString(clazz, fieldNameOfVersion) ?: "0.0.0"
    }

    fun checkVersionsAndPrint(needToPrint: Boolean) {
        notifyMismatchListener()
        if (needToPrint) {
            AdapterVersionLogger.printAdapters(adapters)
        }
    }

    fun setMismatchListener(adapterMismatchListener: AdapterMismatchListener) {
        mismatchListener = adapterMismatchListener
        checkVersionsAndPrint(false)
    }

    private fun notifyMismatchListener() {
        mismatchListener?.run {
            onAdapterMismatchDone(
                adapters.filter { it.value.adapterStatus == AdapterStatus.VERSION_MISMATCH }
                    .mapValues {
                        AdapterVersionInfo(
                            it.key,
                            it.value.adapterVersion,
                            "2.18.0",
                            it.value.sdkVersionRange
                        )
                    })
        }
    }

    fun getAdapterStatus(adSdk: AdSdk) : AdapterStatus? {
        return adapters[adSdk]?.adapterStatus
    }
}
