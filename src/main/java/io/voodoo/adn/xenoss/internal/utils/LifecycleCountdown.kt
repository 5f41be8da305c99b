/*
 * Counts down from initialTime in steps of timeInterval, publishing the time left through
 * timeLeft, and halts while the lifecycle is in the background. A LifecycleHandler calls resume
 * and pause on lifecycle events. start resets the value and runs the loop. resume launches a loop
 * only after start has been called. pause cancels the loop but keeps the last value. destroy
 * cancels the scope, so no later loop can run.
 */
package io.voodoo.adn.xenoss.internal.utils

import androidx.lifecycle.Lifecycle
import io.voodoo.adn.xenoss.Destroyable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class LifecycleCountdown(
    private val initialTime: Long,
    private val timeInterval: Long,
    lifecycle: Lifecycle
) : Destroyable {

    private var countdownJob: Job? = null
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    private val _timeLeft: MutableStateFlow<Long> = MutableStateFlow(initialTime)
    private var started = false

    val timeLeft: StateFlow<Long> = _timeLeft

    private var lifecycleHandler = LifecycleHandler(
        lifecycle = lifecycle,
        onResume = { resume() },
        onPause = { pause() }
    )

    fun start() {
        started = true
        // Cancels any running loop first, so start always counts again from initialTime.
        countdownJob?.cancel()
        _timeLeft.value = initialTime
        resume()
    }

    private fun resume() {
        // Skips the launch when start hasn't run or a loop is already active, so repeated resume
        // events never run two loops.
        if (started && (countdownJob?.isActive != true)) {
            countdownJob = scope.launch {
                // Continues from the last published value: with an interval of 1000, pausing at
                // 3000 and then resuming publishes 2000 one interval later.
                var time = timeLeft.value
                if (time <= 0L) return@launch
                delay(timeInterval)
                while (true) {
                    time -= timeInterval
                    // Clamps at zero: initialTime 2500 with interval 1000 publishes 1500, then
                    // 500, then 0.
                    _timeLeft.value = if (time > 0) time else 0
                    if (time <= 0) {
                        return@launch
                    } else {
                        delay(timeInterval)
                    }
                }
            }
        }
    }

    private fun pause() {
        countdownJob?.cancel()
    }

    override fun destroy() {
        scope.cancel()
        lifecycleHandler.destroy()
        started = false
    }
}
