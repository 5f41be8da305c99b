/*
 * Base for config request callbacks: it routes network results to a single TaskResultCallback and
 * reports config fetch failures.
 */
package p.haeg.mediation

abstract class ConfigRequestCallbackBase<T>(
    adPayload: AdPayload? = null,
    clazz: Class<T>? = null,
    listener: TaskResultCallback<T>? = null
) : AdLoaderBase<T>(adPayload ?: AdPayload(false), clazz, listener) {

    /**
     * Starts from the base listener or a no-op. The setter also updates adListener, which the
     * response listener reads at call time.
     */
    var callback: TaskResultCallback<T> = adListener ?: TaskResultCallback<T> { _, _, _ -> }
        set(value) {
            field = value
            adListener = value
        }

    protected fun logConfigFailure(
        failureConfigName: String,
        configKeyExists: String,
        responseCode: Int,
        responseMessage: String?
    ) {
        // Reports only on the first attempts; once retryCount exceeds 1, retries stay silent.
        if (retryCount > 1) return
        ErrorReporter.report(
            ErrorType.CONFIG_FAILED,
            """
                $failureConfigName Failed, Already Have $failureConfigName? ${DbHelper.getInstance().getBoolean(configKeyExists, false)}
                Is Init Done? ${MibeFenSdkManager.sdkInitialized}
                BL Timestamp: ${SdkConfigHolder.blockListConfigHolder.getLong("bdTs")}
                SDK Timestamp: ${SdkConfigHolder.sdkConfigHolder.getLong("config_ts")}
                with Code: $responseCode,
                message: $responseMessage
                """,
            javaClass.simpleName
        )
    }

    /**
     * Each call returns a new listener that forwards success with both the raw and the parsed
     * response.
     */
    fun createResponseListener(): ResponseCallback<T?> {

        return object : ResponseCallback<T?> {

            override fun onResult(rawResponse: String, url: String, response: T?) {
                adListener?.onResult(TaskResult.SUCCESS, rawResponse, response)
            }

            /**
             * The code and reason are dropped; any error stops the task with null payloads.
             */
            override fun onError(url: String?, code: Int, reason: String?) {
                adListener?.onResult(TaskResult.FAILURE_AND_STOP, null, null)
            }
        }
    }
}
