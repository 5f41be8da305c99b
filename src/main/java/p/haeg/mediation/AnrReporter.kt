/*
 * Sorts ANR traces into SDK and app faults and passes them to ErrorReporter. The split is SDK_ANR
 * when the text after the first ')' names the p.haeg.mediation or com.mibefen packages, and
 * APP_ANR otherwise. registerAnrListener picks a trace source by API level: AnrTraceReporter on 30
 * and up, AnrWatchdog below. Both sources send their traces back through reportAnr. reportError
 * sends an AnrError cause's stack trace down the same path.
 */
package p.haeg.mediation

import android.os.Build

import com.mibefen.sdk.engine.MibeFen

import kotlinx.coroutines.CoroutineDispatcher

object AnrReporter {

    fun reportAnr(data: String, tag: String = "ANR") {
        reportAnrStackTrace(data, tag)
    }

    fun reportAnrStackTrace(data: String, tag: String) {
        // Skip traces whose header shows a runnable main thread; the SDK is blamed when its packages appear in the trace
        val dataTrace = data.split(')', limit = 2)
        // The split uses limit 2, so index 0 is the header up to the first ')' and index 1 is
        // everything after it. A trace with no ')' gives one part and is dropped. Example: "main
        // (state = BLOCKED) at p.haeg.mediation.X" has header "main (state = BLOCKED" and reports
        // SDK_ANR.
        if (dataTrace.size > 1 && !dataTrace[0].contains("state = RUNNABLE") && !dataTrace[0].contains(
                "tid=1 Runnable"
            )
        ) {
            if (dataTrace[1].contains("p.haeg.mediation") || dataTrace[1].contains("com.mibefen")) {
                ErrorReporter.report(ErrorType.SDK_ANR, tag, data)
            } else {
                ErrorReporter.report(ErrorType.APP_ANR, tag, data)
            }
        }
    }

    fun registerAnrListener(
        taskDispatcher: CoroutineDispatcher,
    ) {
        try {
            val context = MibeFen.getContext() ?: return
            val processName = AppInfo.getProcessName()
            // Listeners are only registered while the process is in the foreground. With no
            // context, the method returns without registering anything.
            if (!ClassAvailability.isProcessForeground(context, processName)) return
            if (Build.VERSION.SDK_INT >= 30) {
                val reporter = AnrTraceReporter
                reporter.collectAnrs(
                    context,
                    taskDispatcher
                ) { data: String, tag: String ->
                    reportAnr(data, tag)
                }
            } else {
                AnrWatchdog.start { data: String, tag: String ->
                    reportAnr(
                        data,
                        tag
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception thrown during registration stops here and is not rethrown.
            MibeFenLogger.ignoreError(e)
        }
    }

    fun reportError(error: AnrError) {
        // A null cause or null stack trace reports nothing. Otherwise the default "ANR" tag is
        // used.
        val stackTrace = error.cause?.let { ClassAvailability.stackTraceOf(it) }
        if (stackTrace != null) {
            reportAnr(data = stackTrace)
        }
    }
}
