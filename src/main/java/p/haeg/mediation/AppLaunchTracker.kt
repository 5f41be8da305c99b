package p.haeg.mediation

import android.os.SystemClock
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * When the SDK was started, and how long its init took once it succeeded.
 */
object AppLaunchTracker {
    @JvmField
    var launchTimeMS: Long = 0L

    fun start(dispatcher: CoroutineDispatcher) {
        val initDurationMs = SystemClock.elapsedRealtime() - launchTimeMS
        AppScopeProvider.getLazyScope().launch(dispatcher) {
            MibeFenLogger.logConfig("SDK initialized $initDurationMs ms after start")
        }
    }
}
