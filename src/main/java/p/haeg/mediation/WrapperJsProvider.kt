/*
 * Caches a wrapper JavaScript file through the remote config service, storing it as "wrapper.js"
 * with an update timestamp key and an existence flag. On start and on save, the first "#{cfg}"
 * placeholder in the script is replaced with a JSON config taken from the "w_s" settings, with
 * debug off and autoMute set. The result is what getWrapperJs returns, and stop only clears the
 * ready flag.
 */
package p.haeg.mediation

import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

class WrapperJsProvider : RemoteConfigService(
    CacheConfig(
        "wrapper.js",
        PayloadFetcher(AdPayload(false), Any::class.java, null),
        "sdk_w_last_update",
        "ge_sdk_w_exist"
    )
) {
    /**
     * Stays null until injectConfig receives a non-empty script.
     */
    private var decodedWrapper: String? = null
    private val enabled = AtomicBoolean(true)

    fun getWrapperJs(): String? = decodedWrapper

    override fun parseRawData(rawData: String): String {
        return rawData
    }

    override fun saveData(decodedStreamInMemoryData: String?) {
        // When the new data is null or empty, the stored file is used instead, but only if the
        // existence flag is set; with neither, nothing changes.
        val data = decodedStreamInMemoryData.takeIf { !it.isNullOrEmpty() }
            ?: DbHelper.getInstance()
                .getBoolean("ge_sdk_w_exist", false)
                .takeIf { it }
                ?.let { DbHelper.getInstance().readFile("wrapper.js", "ge_sdk_w_exist") }
            ?: return
        injectConfig(data)
    }

    override fun isValidData(decodedData: String): Boolean = true
    override fun onConfigApplied() {}

    override fun shouldFetch(): Boolean {
        // Returns true only after a non-empty script has been injected.
        return !decodedWrapper.isNullOrEmpty()
    }

    fun injectConfig(wrapperJS: String) {
        wrapperJS.takeIf { it.isNotEmpty() }?.let { js ->
            val content = SdkConfigHolder.sdkConfigHolder
                .getObject("w_s")
                .optJSONObject("c") ?: JSONObject()
            content.put("debug", false)
            // autoMute is true only when the SDK config reports muted and the block list enables
            // auto mute; a null SDK config gives false.
            content.put(
                "autoMute",
                MibeFenSdkManager.config?.isMuted() == true &&
                        SdkConfigHolder.blockListConfig.isAutoMuteEnabled()
            )
            // Only the first occurrence is replaced, and the match ignores case.
            decodedWrapper = js.replaceFirst("#{cfg}", content.toString(), true)
        }
    }

    /**
     * The cache counts as stale while less than the delay has passed since the last update. The
     * default delay is 432,000,000 ms (five days), so an update made one day ago gives true.
     */
    override fun isCacheStale(): Boolean {
        val lastUpdate = DbHelper.getInstance().getLong("sdk_w_last_update", 0L)
        val delayMs = SdkConfigHolder.sdkConfigHolder
            .getObject("w_s")
            .optLong("w_delay_time", 432_000_000L)
        val edgeCaseReSync = System.currentTimeMillis() - lastUpdate < delayMs
        return edgeCaseReSync
    }

    override fun getTimeout(): Long = 0L

    override fun onConfigSaved() {
    }

    /**
     * Stays true until stop is called.
     */
    override fun isReady(): Boolean = enabled.get()

    /**
     * After the base start, the stored file is read and injected; an empty string leaves
     * decodedWrapper unchanged.
     */
    override fun start() {
        super.start()
        val rawData = DbHelper.getInstance().readFile(
            "wrapper.js",
            "ge_sdk_w_exist"
        )
        injectConfig(rawData)
    }

    override fun stop() {
        enabled.set(false)
    }
}
