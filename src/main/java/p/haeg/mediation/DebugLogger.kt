package p.haeg.mediation

/**
 * Debug reports, made only when the publisher turned debug on.
 */
object DebugLogger {
    @JvmStatic
    fun isEnabled(type: ErrorType): Boolean = MibeFenSdkManager.config?.isDebugMode() == true

    @JvmStatic
    @JvmOverloads
    fun log(type: ErrorType, message: String, payload: AdPayload? = null) {
        if (isEnabled(type)) ErrorReporter.report(type, "debug", message)
    }
}
