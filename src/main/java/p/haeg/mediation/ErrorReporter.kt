package p.haeg.mediation

/**
 * Keeps the SDK's error reports (type, tag, text) and logs each; they go out with the next debug report.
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
    }

    /** The reports kept since the last flush, oldest first; clears them. */
    @JvmStatic
    fun flush(): List<String> = synchronized(pending) { pending.toList().also { pending.clear() } }
}
