/*
 * Base for test loggers under one tag. Both methods log at info level; logError also adds the
 * error icon and context and sets failed.
 */
package p.haeg.mediation

import android.util.Log

abstract class LoggerBase {
    private val logTag = "[ExampleSDKTest]"

    var failed = false
    var context = ""

    fun logInfo(text: String) {
        Log.i(logTag, text)
    }

    fun logError(text: String) {
        Log.i(logTag, "${StatusIcon.ERROR.icon}$text $context")
        failed = true
    }
}
