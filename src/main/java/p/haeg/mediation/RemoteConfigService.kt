package p.haeg.mediation

import android.content.Context
import com.mibefen.sdk.engine.MibeFen
import org.json.JSONException
import java.io.UnsupportedEncodingException
import kotlinx.coroutines.Dispatchers

/**
 * Abstract base class for fetching, validating and caching a remote configuration.
 *
 * Subclasses implement parsing, validation and saving of the data for their config type,
 * and get notified once a config was saved or applied.
 *
 * @param configServiceParams The parameters describing the config source and its cache keys.
 */
abstract class RemoteConfigService(@JvmField val configServiceParams: CacheConfig) : AsyncAdTask {

    @JvmField
    var configStatus = InitResultCode.SUCCESS

    @JvmField
    var fetchCallback: InitResultCallback? = null

    /**
     * Returns configStatus as it is after the fetch call. It stays SUCCESS unless a failure path
     * runs.
     */
    override suspend fun fetchAd(resultCallback: InitResultCallback): InitResultCode = fetchConfigImpl(resultCallback)

    /**
     * Core config fetch implementation.
     *
     * ## Behavior:
     * - Fetches the remote config when [isEnabled] allows it.
     * - Otherwise, when [shouldFetch] is false, loads the locally saved config.
     * - Returns the current config status.
     *
     * @param callback Listener for fetch completion.
     * @return The current `InitResultCode` of the config operation.
     */
    private suspend fun fetchConfigImpl(callback: InitResultCallback): InitResultCode {
        // Remote fetch is done only while in the foreground and when there is no cache, test mode
        // is on, or the cache is not stale.
        if (isEnabled()) {
            fetchCallback = callback
            try {
                ConfigFetcher.fetch(
                    configEndPoint = configServiceParams.configEndPoint,
                ) { result, data, metaData ->
                    onResult(result, data, metaData)
                }
            } catch (e: Exception) {
                // Any fetch exception is handled like a failed result: the cache is used if one
                // exists, otherwise the service stops.
                MibeFenLogger.ignoreError(e)

                handleFailure()
            }
        } else if (!shouldFetch()) {
            // When fetching is disabled and shouldFetch is false, the saved config is loaded with
            // saveData(null).
            retryFetch()
        }
        return configStatus
    }

    abstract fun shouldFetch(): Boolean

    fun isEnabled(): Boolean {
        val context: Context = MibeFen.getContext() ?: return false
        val appInfo = AppInfo

        val isProcessInForeground = ClassAvailability.isProcessForeground(
            context,
            appInfo.getPackageName()
        )

        // This also records in sdkStarted whether the process is in the foreground.
        if (!isProcessInForeground) {
            MibeFenSdkManager.sdkStarted.set(false)
            return false
        }
        MibeFenSdkManager.sdkStarted.set(true)

        // Example: cached, not test mode, and stale gives false, so no fetch is made.
        return if (!hasCachedConfig()) {
            true
        } else if (appInfo.isTestMode()) {
            true
        } else !isCacheStale()
    }

    abstract fun isCacheStale(): Boolean

    /**
     * Checks if a cached config exists.
     */
    fun hasCachedConfig(): Boolean {
        // The existence flag is written by saveString together with the data, and it defaults to
        // false.
        return DbHelper.getInstance().getBoolean(configServiceParams.existencePrefKey, false)
    }

    /**
     * Loads the locally saved config; stops on failure.
     */
    fun retryFetch() {
        try {
            saveData(null)
        } catch (e: Exception) {
            setFailureAndStop()
        }
    }

    fun onResult(result: TaskResult, rawData: String?, data: Any?) {
        when (result) {
            TaskResult.SUCCESS -> {
                // A success result with no body counts as a failure.
                if (rawData != null) {
                    applyRawData(rawData)
                } else {
                    handleFailure()
                }
            }
            TaskResult.FAILURE -> handleFailure()
            TaskResult.FAILURE_AND_STOP -> setFailureAndStop()
        }
    }

    /**
     * Invalid or unparsable data still reaches saveData, as null, and the callbacks still run.
     */
    fun applyRawData(rawData: String) {
        saveData(processRawData(rawData))
        onConfigApplied()
        notifyIfReady()
    }

    fun processRawData(rawData: String): String? {
        // Empty input returns null without parsing.
        if (rawData.isEmpty()) return null
        return try {
            rawData.run {
                // verify data is parsed using the subClass
                val resultData = parseRawData(rawData)
                // Data is only persisted when it is non-empty and valid, but the parsed string is
                // returned either way.
                if (resultData.isNotEmpty() && isValidData(resultData)) {
                    DbHelper.getInstance().saveFileAndMark(
                        resultData,
                        configServiceParams.fileNameToCache,
                        configServiceParams.existencePrefKey,
                        configServiceParams.lastCachingTimePrefKey
                    )
                    
                    onConfigSaved()
                }
                resultData
            }
        } catch (e: JSONException) {
            MibeFenLogger.ignoreError(e)
            null
        } catch (e: UnsupportedEncodingException) {
            // An encoding error clears the existence and timestamp keys, so hasCachedConfig then
            // returns false and the next fetch is forced.
            DbHelper.getInstance().remove(configServiceParams.existencePrefKey)
            DbHelper.getInstance().remove(configServiceParams.lastCachingTimePrefKey)
            MibeFenLogger.ignoreError(e)
            null
        }
    }

    fun notifyIfReady() {
        // The callback runs only when all three existence flags are set; start clears it
        // afterwards either way.
        if (configServiceParams.configEndPoint.getBodyString()) {

            val isFlaskEnabled = isConfigEnabled("ge_sdk_c_exist")
            val isBlackListEnabled = isConfigEnabled("ge_bl_exist")
            val isWhitelistEnabled = isConfigEnabled("ge_sdk_w_exist")

            // Notify the callback on the main dispatcher once all are ready
            if (isFlaskEnabled && isBlackListEnabled && isWhitelistEnabled) {
                fetchCallback?.let {
                    CallbackDispatcher.dispatch(Dispatchers.Main, it, InitResultCode.SUCCESS, this)
                }
            }
        }

        start()
    }

    open fun setFailureAndStop() {
        configStatus = InitResultCode.FAILURE_AND_STOP
    }

    override fun start() {
        fetchCallback = null
    }

    /**
     * When a cache exists, a failure falls back to it; otherwise the status becomes
     * FAILURE_AND_STOP.
     */
    fun handleFailure() {
        if (hasCachedConfig()) {
            retryFetch()
        } else {
            setFailureAndStop()
        }
    }

    fun isConfigEnabled(configPrefKey: String): Boolean {
        return DbHelper.getInstance().getBoolean(configPrefKey, false)
    }

    @Throws(UnsupportedEncodingException::class, JSONException::class)
    abstract fun parseRawData(rawData: String): String

    abstract fun isValidData(decodedData: String): Boolean

    /**
     * Called after a config is successfully saved.
     */
    abstract fun onConfigSaved()

    /**
     * Called after raw config data has been processed and saved.
     */
    abstract fun onConfigApplied()

    abstract fun saveData(decodedStreamInMemoryData: String?)
}
