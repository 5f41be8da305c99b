package p.haeg.mediation

/**
 * Fetches one remote configuration document: runs its request on the calling (I/O) coroutine and
 * hands the outcome, the raw text and the parsed data to [onResult].
 */
object ConfigFetcher {
    fun fetch(configEndPoint: ConfigRequestCallbackBase<Any>, onResult: (TaskResult, String?, Any?) -> Unit) {
        var delivered = false
        configEndPoint.callback = TaskResultCallback { result, raw, data ->
            delivered = true
            onResult(result, raw, data)
        }
        configEndPoint.getTypeName()
        val response = HttpTask(configEndPoint.getParser(), configEndPoint.getHeaders()).call()
        // A request that got no response at all (no connection) reaches no callback: a failure.
        if (response == null || !delivered) {
            if (!delivered) onResult(TaskResult.FAILURE, null, null)
        }
    }
}
