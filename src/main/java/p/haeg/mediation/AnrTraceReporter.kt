/*
 * Reads the app's process-exit history in the background, takes the first entry whose reason is an
 * ANR, and cuts the main thread's section out of its trace for a callback. collectAnrs resolves
 * the ActivityManager and launches a coroutine on the caller's dispatcher with a 60-second
 * timeout, and parseAnrTrace does the text work. A shared AtomicBoolean stops further runs once a
 * main-thread excerpt has been delivered. The full-trace fallback does not set that flag, so a
 * later call can try again.
 */
package p.haeg.mediation

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicBoolean
import java.util.stream.Collectors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

object AnrTraceReporter {

    fun collectAnrs(
        context: Context,
        taskDispatcher: CoroutineDispatcher,
        anrLogExtractorCallback: (String, String) -> Unit
    ) {
        launchCollection(
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager,
            taskDispatcher,
            anrLogExtractorCallback
        )
    }

    private fun launchCollection(activityService: ActivityManager, taskDispatcher: CoroutineDispatcher, anrLogExtractorCallback: (String, String) -> Unit) {
        // Checked before launching so no coroutine starts once a report exists; parseAnrTrace
        // checks again because another run may have finished in the meantime.
        if (reported.get()) return
        // Process ANR traces in background
        AppScopeProvider.getLazyScope().launch(taskDispatcher) {
            // After 60000 ms withTimeout cancels the work with a TimeoutCancellationException,
            // which the catch below does not handle.
            withTimeout(60000) {
                try {
                    // A pid of 0 and a maxNum of 0 ask for every recorded exit of this package's
                    // processes.
                    val applicationExitInfo = activityService.getHistoricalProcessExitReasons(null, 0, 0)
                    val anr = applicationExitInfo.first { it.reason == ApplicationExitInfo.REASON_ANR }
                    parseAnrTrace(anr, anrLogExtractorCallback)
                } catch (ex: NoSuchElementException) {
                    // Application has no ANRs
                }
            }
        }
    }

    private fun parseAnrTrace(applicationExitInfo: ApplicationExitInfo, anrLogExtractorCallback: (String, String) -> Unit) {
        if (reported.get()) return
        try {
            // A null trace stream skips the callback entirely.
            applicationExitInfo.traceInputStream?.use { InputStreamReader(it).use { isReader ->
                BufferedReader(isReader).use { reader ->
                    val allLines = reader.lines().collect(Collectors.joining("\n"))
                    try {
                        // Search for "main" thread statistics
                        val lines = allLines.split("\n")
                        // Example: a section "\"main\" prio=5\n  at A\n  at B\n\n..." gives an
                        // empty line at index 3, so "  at B" is the cut line and finishStat is
                        // "\"main\" prio=5\n  at A\n", leaving out the block's last line.
                        val mainThreadStartSubstring = lines.first { it.startsWith("\"main\"") }
                        val mainThreadIndex = allLines.indexOf(mainThreadStartSubstring)
                        val mainThreadString = allLines.substring(mainThreadIndex)
                        val mainThreadOnlyLines = mainThreadString.split("\n")
                        // With no empty line this is -1, and the lookup below throws, which sends
                        // the trace to the full-text fallback.
                        val emptyLineIndex = mainThreadOnlyLines.indexOfFirst { it.isEmpty() }
                        val mainThreadOnlyLine = mainThreadOnlyLines[emptyLineIndex - 1]
                        // indexOf finds the first occurrence, so if the same text appears earlier
                        // in the section, the cut lands there.
                        val mainThreadOnlyIndex = mainThreadString.indexOf(mainThreadOnlyLine)
                        val finishStat = mainThreadString.substring(0, mainThreadOnlyIndex)
                        val anrLogMessage = "$finishStat" + "ProcessId = ${applicationExitInfo.pid}\n"
                        anrLogExtractorCallback(anrLogMessage, "ANR")
                        reported.set(true)
                    } catch (e: Exception) {
                        anrLogExtractorCallback(allLines, "ANR_TRACE_TOTAL")
                        MibeFenLogger.ignoreError(e)
                    }
                }
            } }
        } catch (e: IOException) {
            MibeFenLogger.ignoreError(e)
        }
    }

    /**
     * Shared by every call for the life of the process.
     */
    private val reported = AtomicBoolean(false)
}
