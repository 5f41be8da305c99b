package p.haeg.mediation

/**
 * Interface defining asynchronous ad task operations.
 *
 * Provides methods for managing the lifecycle of an asynchronous ad loading task,
 * including starting, stopping, fetching results, and checking the readiness state.
 */
interface AsyncAdTask {

    /**
     * Asynchronously fetches an ad result with a specified callback mechanism.
     *
     * @param resultCallback A callback used while fetching the result.
     * @return The result of the ad fetching process, or no result.
     */
    suspend fun fetchAd(resultCallback: InitResultCallback): InitResultCode?

    /**
     * Checks whether the ad task is ready for operation.
     *
     * @return `true` if the task is ready; `false` otherwise.
     */
    fun isReady(): Boolean

    /**
     * Stops the ad task, halting its execution.
     */
    fun stop()

    /**
     * Starts the ad task, initiating its execution.
     */
    fun start()

    /**
     * Retrieves the timeout configured for the task.
     *
     * @return The timeout duration.
     */
    fun getTimeout(): Long
}
