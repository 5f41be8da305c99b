/*
 * Holds the fixed settings for a poller: the initial delay, the maximum duration, a delay
 * multiplier, the scope it runs in, separate dispatchers for the polling work and for callbacks,
 * an optional stats preference key and a description. Every value is set once at construction and
 * is read back through plain getters.
 */
package p.haeg.mediation

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class PollerConfig(
    initialDelayMS: Long,
    maxDurationMS: Long,
    delayMultiplier: Int,
    coroutineScope: CoroutineScope,
    pollerDispatcher: CoroutineDispatcher,
    callbackDispatcher: CoroutineDispatcher,
    sharedPrefKeyForStats: String?,
    description: String?
) {
    private val initialDelay: Long = initialDelayMS
    private val maxDuration: Long = maxDurationMS
    private val delayMultiplier: Int = delayMultiplier
    private val scope: CoroutineScope = coroutineScope
    private val pollerDispatcher: CoroutineDispatcher = pollerDispatcher
    private val callbackDispatcher: CoroutineDispatcher = callbackDispatcher
    private val sharedPrefKeyForStats: String? = sharedPrefKeyForStats
    private val description: String? = description

    /**
     * The callback dispatcher is kept apart from the poller dispatcher, so results can be
     * delivered on a different thread pool from the one that does the polling.
     */
    fun getCallbackDispatcher(): CoroutineDispatcher = callbackDispatcher

    fun getScope(): CoroutineScope = scope

    fun getDelayMultiplier(): Int = delayMultiplier

    fun getInitialDelay(): Long = initialDelay

    fun getMaxDuration(): Long = maxDuration

    fun getPollerDispatcher(): CoroutineDispatcher = pollerDispatcher

    fun getSharedPrefKeyForStats(): String? = sharedPrefKeyForStats

    /**
     * Uses Dispatchers.Default for both the polling and the callback dispatcher when the caller
     * supplies neither.
     */
    constructor(
        initialDelayMS: Long,
        maxDurationMS: Long,
        delayMultiplayer: Int,
        coroutineScope: CoroutineScope,
        sharedPrefKeyForStats: String?,
        description: String?
    ) : this(
        initialDelayMS,
        maxDurationMS,
        delayMultiplayer,
        coroutineScope,
        Dispatchers.Default,
        Dispatchers.Default,
        sharedPrefKeyForStats,
        description
    )
}
