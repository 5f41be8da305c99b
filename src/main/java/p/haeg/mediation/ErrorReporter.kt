package p.haeg.mediation

/**
 * Reports the SDK's errors (crashes, ANRs, failed requests, debug notes): each is logged and sent
 * to the backend as a debug report (queued until the SDK's init succeeded). The latest reports are
 * kept for [flush].
 */
object ErrorReporter {
    private const val MAX_PENDING = 20
    private val pending = ArrayDeque<String>()

    @JvmStatic
    fun report(type: ErrorType, tag: String, data: Any?) {
        val text = "[$type] $tag: $data"
        MibeFenLogger.logError(text)
        synchronized(pending) {
            if (pending.size == MAX_PENDING) pending.removeFirst()
            pending.addLast(text)
        }
        val payload = AdPayload("", null).apply {
            setAdType(type)
            setTag(tag)
            setData(data?.toString() ?: "")
        }
        ApiRequestQueue.getInstance().post(DebugReportTask(payload, AdRequestTarget::class.java, null))
    }

    /** The reports kept since the last flush, oldest first; clears them. */
    @JvmStatic
    fun flush(): List<String> = synchronized(pending) { pending.toList().also { pending.clear() } }
}
