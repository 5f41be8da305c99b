package p.haeg.mediation

import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Polls for something that appears some time after an ad shows (its activity, its player): tries
 * at growing intervals until found or the maximum duration passed, and keeps how long finding took
 * per poller (its stats key).
 */
class PollerRegistry {
    private val stats = ConcurrentHashMap<String, DynamicPollerStats>()

    fun <T> poll(config: PollerConfig, extractFunction: () -> T?, onSuccess: (T?) -> Unit) {
        config.getScope().launch(config.getPollerDispatcher()) {
            val start = SystemClock.elapsedRealtime()
            var wait = config.getInitialDelay()
            while (SystemClock.elapsedRealtime() - start <= config.getMaxDuration()) {
                delay(wait)
                val found = try {
                    extractFunction()
                } catch (e: Exception) {
                    MibeFenLogger.ignoreError(e)
                    null
                }
                if (found != null) {
                    config.getSharedPrefKeyForStats()?.let { key ->
                        stats.getOrPut(key) { DynamicPollerStats() }.addDuration(SystemClock.elapsedRealtime() - start)
                    }
                    withContext(config.getCallbackDispatcher()) { onSuccess(found) }
                    return@launch
                }
                wait *= config.getDelayMultiplier().coerceAtLeast(1)
            }
        }
    }

    /** The average time finding took for the poller, or the given default before any was found. */
    fun getAverageDuration(statsKey: String, defaultDuration: Long): Long =
        stats[statsKey]?.getAverageDuration(defaultDuration) ?: defaultDuration

    companion object {
        @JvmStatic
        val instance = PollerRegistry()
    }
}
