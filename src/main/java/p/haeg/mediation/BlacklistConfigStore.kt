/*
 * Holds a remotely fetched JSON config, cached in "bl_ge.txt", and answers feature flags and
 * limits from it. saveData parses the download, or the cached file when the download is empty, and
 * splits out the "clkDomains", "domains" and "sdk_settings" sections that the getters read. Before
 * a successful save the sections are empty, so each getter returns its default. setFailureAndStop
 * marks the client inactive and clears the cache flag, and onConfigSaved marks it active again.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

class BlacklistConfigStore : RemoteConfigService(
    CacheConfig(
        "bl_ge.txt",
        BlocklistConfigRequest(
            AppInfo.getApiKey(),
            AdPayload(false),
            Any::class.java,
            null
        ),
        "bl_last_update",
        "ge_bl_exist"
    )
), ConfigJsonProvider {


    private var blacklistJson: JSONObject = JSONObject()
    private var domainsJson: JSONObject = JSONObject()
    private var clkDomainsJson: JSONObject = JSONObject()
    private var sdkSettingsJson: JSONObject = JSONObject()
    /**
     * Both start true. onConfigApplied clears fetchPending, and stop clears checkPending, which
     * makes isReady false.
     */
    private val fetchPending = AtomicBoolean(true)
    private val checkPending = AtomicBoolean(true)

    /**
     * Each level is read with opt calls, so a missing "ff", "ana" or "mna" yields 1000. The
     * getters below follow the same pattern.
     */
    fun getAnalyticsMaxNumAds(): Int {
        return sdkSettingsJson.optJSONObject("ff")
            ?.optJSONObject("ana")?.optInt(
                "mna", 1000) ?: 1000
    }

    fun getAnalyticsMaxOffset(): Int {
        return sdkSettingsJson.optJSONObject("ff")
            ?.optJSONObject("ana")?.optInt(
                "mof", 7) ?: 7
    }

    fun getScreenshotInterval(): Int {
        return sdkSettingsJson.optJSONObject("ff")?.optJSONObject("sc")?.optInt(
            "t", 24) ?: 24
    }

    fun getFetchCacheTime(): Long {
        return sdkSettingsJson.optJSONObject("ff")?.optJSONObject("fc")?.optLong(
            "mt", 15) ?: 15
    }

    fun isScreenshotEnabled(): Boolean {
        return sdkSettingsJson.optJSONObject("ff")?.optJSONObject("sc")?.optBoolean("e", false) ?: false
    }

    fun isAnalyticsEnabled(): Boolean {
        return sdkSettingsJson.optJSONObject("ff")
            ?.optJSONObject("ana")?.optBoolean(
                "e", false) ?: false
    }

    fun isApsEnabled(): Boolean {
        return sdkSettingsJson.optJSONObject("ff")?.optJSONObject("aps")?.optBoolean(
            "e", false) ?: false
    }

    fun isFetchEnabled(): Boolean {
        return sdkSettingsJson.optJSONObject("ff")?.optJSONObject("fc")?.optBoolean(
            "e", false) ?: false
    }

    /**
     * Maps each id in ff.fc.usan through AdSdk.valueFrom. A missing path, or a JSONException while
     * reading, gives an empty list.
     */
    fun getUsedAdSdks(): List<AdSdk> {
        return try {
            sdkSettingsJson.optJSONObject("ff")
                ?.optJSONObject("fc")
                ?.optJSONArray("usan")
                ?.let { jsonArray ->
                    List(jsonArray.length()) { index ->
                        AdSdk.valueFrom(jsonArray[index] as Int)
                    }
                }.orEmpty()
        } catch (e: JSONException) {
            MibeFenLogger.ignoreError(e)
            emptyList()
        }
    }

    /**
     * An absent key gives a new empty object. A key holding a non-object value makes getJSONObject
     * throw, which is reported and also yields an empty object.
     */
    @Synchronized
    fun getJsonObjectOrEmpty(jsonObj: JSONObject, jsonKey: String): JSONObject {
        return try {
            if (jsonObj.has(jsonKey)) {
                jsonObj.getJSONObject(jsonKey)
            } else {
                JSONObject()
            }
        } catch (e: JSONException) {
            CrashReporter.reportException(
                e,
                "saved_exception",
                ErrorType.SDK_EXCEPTION,
                "exception",
                null,
            )
            MibeFenLogger.ignoreError(e)
            JSONObject()
        }
    }


    override fun parseRawData(rawData: String): String {
        return rawData
    }

    override fun saveData(decodedStreamInMemoryData: String?) {
        // A null or empty download falls back to the cached file only when "ge_bl_exist" is set;
        // otherwise the method returns and state is unchanged.
        val dataToSave = decodedStreamInMemoryData?.takeIf { it.isNotEmpty() } ?: run {
            if (DbHelper.getInstance().getBoolean("ge_bl_exist", false)) {
                DbHelper.getInstance().readFile("bl_ge.txt", "ge_bl_exist")
            } else return
        }

        if (dataToSave.isEmpty()) return

        try {
            // If parsing fails, only blacklistJson is reset; the three sections keep what the
            // previous save gave them.
            blacklistJson = JSONObject(dataToSave)
            clkDomainsJson = getJsonObjectOrEmpty(blacklistJson, "clkDomains")
            domainsJson = getJsonObjectOrEmpty(blacklistJson, "domains")
            sdkSettingsJson = getJsonObjectOrEmpty(blacklistJson, "sdk_settings")
        } catch (e: Exception) {
            blacklistJson = JSONObject()
            MibeFenLogger.ignoreError(e)
        }

    }

    override fun toJson(): JSONObject {
        return blacklistJson
    }

    /**
     * True when the blacklist and its click domains are loaded, or when domains are loaded.
     */
    override fun shouldFetch(): Boolean {
        // && binds before ||, so non-empty domains alone give true, while without domains both the
        // blacklist and clkDomains must be non-empty.
        return blacklistJson.length() > 0 && clkDomainsJson.length() > 0 || domainsJson.length() > 0
    }

    @Synchronized
    override fun onConfigApplied() {
        fetchPending.set(false)
    }

    override fun onConfigSaved() {
        // Reverses the client state that setFailureAndStop records.
        DbHelper.getInstance().putBoolean("client_active", true)
        DbHelper.getInstance().remove("client_last_key")
    }

    override fun setFailureAndStop() {
        super.setFailureAndStop()
        // Clearing "ge_bl_exist" stops saveData from reading the cached file; the current API key
        // is stored alongside the inactive state.
        DbHelper.getInstance().putBoolean("ge_bl_exist", false)
        DbHelper.getInstance().putBoolean("client_active", false)
        DbHelper.getInstance().putString("client_last_key", AppInfo.getApiKey())
    }

    /**
     * True while the last update is still within the configured delay.
     */
    override fun isCacheStale(): Boolean {
        // Example: with the default 7200000 ms, an update 3600000 ms ago gives true. A missing
        // timestamp reads as 0, so the gap is the whole current time and the result is false.
        val lastUpdateTimeBlacklist = DbHelper.getInstance().getLong("bl_last_update", 0L)
        val blacklistUpdateInterval = SdkConfigHolder.sdkConfigHolder
            .getLongOr("b_delay_time", 7200000L)
        val currentTime = System.currentTimeMillis()
        return (currentTime - lastUpdateTimeBlacklist < blacklistUpdateInterval)
    }

    /**
     * Uses the same "b_delay_time" setting and default as isCacheStale.
     */
    override fun getTimeout(): Long {
        return SdkConfigHolder.sdkConfigHolder
            .getLongOr("b_delay_time", 7200000L)
    }

    override fun isValidData(decodedData: String): Boolean {
        // Only checks that the text parses as a JSON object; no keys are inspected.
        return try {
            JSONObject(decodedData)
            true
        } catch (e: JSONException) {
            false
        }
    }

    fun getFetchPending(): AtomicBoolean {
        return fetchPending
    }

    fun getClkDomains(): JSONObject {
        return clkDomainsJson
    }

    fun getDomains(): JSONObject {
        return domainsJson
    }


    override fun isReady() = checkPending.get()


    override fun stop() {
        checkPending.set(false)
    }


    /**
     * Returns null when "ff" or the named section is missing, which sends each caller below to its
     * default.
     */
    private fun flag(name: String): JSONObject? = sdkSettingsJson.optJSONObject("ff")?.optJSONObject(name)

    /** Whether the SDK may mute ad video ("ff.snd.e"). */
    fun isMutingAllowed(): Boolean = flag("snd")?.optBoolean("e", true) ?: true

    /** Whether the wrapper script mutes ads itself ("ff.snd.am"). */
    fun isAutoMuteEnabled(): Boolean = flag("snd")?.optBoolean("am", false) ?: false

    fun getAutoPlaySoundFlag(): Boolean = isMutingAllowed()

    /** Whether fullscreen ads are closed after their time limit ("ff.fsl.e"). */
    fun isFullscreenLimitEnabled(): Boolean = flag("fsl")?.optBoolean("e", true) ?: true

    fun getInterstitialTimeLimitFlag(): Boolean = isFullscreenLimitEnabled()

    /** The backend's own fullscreen time limit in seconds ("ff.fsl.s"), 0 for none. */
    fun getFullscreenLimitSeconds(): Int = flag("fsl")?.optInt("s", 0) ?: 0

    /** Networks whose fullscreen ads are never closed ("ff.fsl.ex", network ids). */
    fun getExcludedSdks(): List<AdSdk> {
        // No "ex" array gives an empty list. Entries go through optInt, so a non-number becomes 0
        // before AdSdk.valueFrom.
        val ids = flag("fsl")?.optJSONArray("ex") ?: return emptyList()
        return (0 until ids.length()).map { AdSdk.valueFrom(ids.optInt(it)) }
    }

    /** Abnormal ads kept per creative before it is reported again ("ff.abn.max"). */
    fun getMaxAds(): Int = flag("abn")?.optInt("max", 5) ?: 5

    /** Shortest blocking time in seconds ("ff.abn.mbt"). */
    fun getMinBlockingTime(): Long = flag("abn")?.optLong("mbt", 0L) ?: 0L

    /**
     * These three read sdk_settings directly, not "ff", with defaults 0, 24 and 3.
     */
    fun getIsc(): Int = sdkSettingsJson.optInt("isc", 0)

    fun getAdCacheHours(): Int = sdkSettingsJson.optInt("ach", 24)

    fun getConfigCacheDays(): Int = sdkSettingsJson.optInt("ccd", 3)
}
