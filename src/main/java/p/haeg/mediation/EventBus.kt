/*
 * Sends ad events to callbacks registered for each AdEventType, running every callback in its own
 * coroutine on the given scope. Dispatch records each launched job under its event until the job
 * completes. awaitJobs joins the jobs still recorded for the given events, then calls back. The
 * subscribe, unsubscribe, emit and dispatch methods lock on the bus instance.
 */
package p.haeg.mediation

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

class EventBus(private val coroutineScope: CoroutineScope) {

    private val listeners = ConcurrentHashMap<AdEventType, MutableList<(Any?) -> Unit>>()
    private val jobs = ConcurrentHashMap<AdEventType, MutableList<Job>>()

    @Synchronized
    fun <T> subscribe(event: AdEventType, callback: (T) -> Unit) {
        // Callbacks are stored erased to (Any?) -> Unit, so a wrong T shows up only when the
        // listener runs.
        @Suppress("UNCHECKED_CAST")
        listeners.getOrPut(event) { mutableListOf() }.add(callback as (Any?) -> Unit)
    }

    @Synchronized
    fun <T> unsubscribe(event: AdEventType, callback: ((T) -> Unit)?) {
        // Removal goes by equality, so only the lambda instance given to subscribe is removed, and
        // null removes nothing.
        listeners[event]?.remove(callback)
    }

    fun unsubscribe(data: EventData<*>?) {
        data?.let {
            unsubscribe(it.myEvent, it.myCallback)
            it.clearCallback()
        }
    }

    fun unsubscribeAll(data: List<EventData<*>>) {
        data.forEach {
            unsubscribe(it.myEvent, it.myCallback)
            it.clearCallback()
        }
    }

    fun subscribe(data: EventData<*>?) {
        data?.let {
            it.myCallback?.let { myCallback ->
                subscribe(data.myEvent, myCallback)
            }
        }
    }

    @Synchronized
    fun emit(event: AdEventType, data: Any?) {
        dispatch(event, data) {}
    }

    // Each listener runs in its own coroutine; the callback fires as each one completes.
    @Synchronized
    fun dispatch(event: AdEventType, data: Any?, callback: () -> Unit) {
        // Completion handlers later change this per-event list, so it needs its own lock.
        val jobs = jobs.getOrPut(event) { mutableListOf() }
        listeners[event]?.forEach {
            val job = coroutineScope.launch {
                ensureActive()
                it.invoke(data)
            }
            jobs.add(job)
            // The callback fires when a job finishes, even if it was cancelled or failed. With
            // three listeners it fires three times.
            job.invokeOnCompletion {
                callback.invoke()
                // The handler runs outside dispatch's lock, so it takes the bus monitor again
                // before changing the list.
                synchronized(this) { jobs.remove(job) }
            }
        }
    }

    fun awaitJobs(events: Array<AdEventType>, callback: () -> Unit) {
        if (events.isEmpty()) {
            callback.invoke()
            return
        }
        val jobs = mutableListOf<Job>()
        events.forEach {
            // This takes a snapshot under the lock, so jobs launched later for these events are
            // not awaited.
            synchronized(this) { this.jobs[it]?.let { jobList -> jobs.addAll(jobList) } }
        }
        if (jobs.isEmpty()) {
            callback.invoke()
            return
        }
        coroutineScope.launch {
            jobs.joinAll()
        }.invokeOnCompletion {
            callback.invoke()
        }
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun subscribeAll(data: List<EventData<*>>) {
        data.forEach {
            it.myCallback?.let { myCallback ->
                subscribe(it.myEvent, myCallback)
            }
        }
    }
}
