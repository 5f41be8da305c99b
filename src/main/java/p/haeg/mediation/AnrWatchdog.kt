package p.haeg.mediation

import android.os.Handler
import android.os.Looper

/**
 * Below Android 11 (no exit reasons): a watchdog thread that posts a tick to the main thread every
 * interval and reports the main thread's stack when a tick was not run in time.
 */
object AnrWatchdog {
    private const val INTERVAL_MS = 5_000L
    @Volatile
    private var thread: Thread? = null

    fun start(onAnr: (String, String) -> Unit) {
        if (thread != null) return
        val main = Handler(Looper.getMainLooper())
        thread = Thread({
            var reported = false
            while (true) {
                val ticked = java.util.concurrent.atomic.AtomicBoolean(false)
                main.post { ticked.set(true) }
                try {
                    Thread.sleep(INTERVAL_MS)
                } catch (e: InterruptedException) {
                    return@Thread
                }
                if (!ticked.get()) {
                    if (!reported) {
                        reported = true
                        val mainThread = Looper.getMainLooper().thread
                        val trace = "\"main\" (tid=1 ${mainThread.state})\n" + mainThread.stackTrace.joinToString("\n") { it.toString() }
                        onAnr(trace, "anr_watchdog")
                    }
                } else {
                    reported = false
                }
            }
        }, "mibefen-anr-watchdog").apply { isDaemon = true; start() }
    }
}
