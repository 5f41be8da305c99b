package p.haeg.mediation

/**
 * Reports exceptions caught inside the SDK, and the crash that is about to end the process.
 */
object CrashReporter {
    fun report(e: Throwable, tag: String = "saved_exception", type: ErrorType = ErrorType.SDK_EXCEPTION, key: String = "exception", extra: Any? = null) {
        ErrorReporter.report(type, tag, "$key: ${ClassAvailability.stackTraceOf(e)}" + (extra?.let { "\n$it" } ?: ""))
    }

    fun reportException(e: Throwable, tag: String = "saved_exception", type: ErrorType = ErrorType.SDK_EXCEPTION, key: String = "exception", extra: Any? = null) =
        report(e, tag, type, key, extra)

    fun reportBeforeCrash(extra: Any?) {
        ErrorReporter.flush()
    }
}
