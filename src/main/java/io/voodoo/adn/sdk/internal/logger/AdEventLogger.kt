package io.voodoo.adn.sdk.internal.logger

internal object AdEventLogger {
    private var enabled = false
    private var customLogger: CustomAdEventLogger? = null

    /**
     * Verbose mode forwards logged events, such as HTTP requests made by the sdk,
     * to the custom logger.
     */
    fun isVerbose(): Boolean {
        return enabled
    }

    fun setVerbose(isVerbose: Boolean) {
        enabled = isVerbose
    }

    fun setCustomLogger(logger: CustomAdEventLogger) {
        customLogger = logger
    }

    fun log(event: AdLogEvent) {
        // Events are dropped while verbose mode is off, even when a custom logger is set.
        if (!enabled) return

        customLogger?.log(event)
    }
}
